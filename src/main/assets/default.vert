// Calendar cube faces (DefaultShader): the background with its per-vertex colour, the day
// number, the lunar text and the festival mark, each with its own texture coordinates.
uniform mat4 uMVPMatrix;

attribute vec4 aPosition;
attribute vec2 aTexCoord;
attribute vec4 aVertexColor;
attribute vec2 aNumTexCoord;
attribute vec2 aAttatchInfoTexCoord;
attribute vec2 aFestivalTexCoord;
attribute vec4 aNumberColor;

varying vec2 vTexCoord;
varying vec4 vVertexColor;
varying vec2 vNumTexCoord;
varying vec2 vAttatchInfoTexCoord;
varying vec2 vFestivalTexCoord;
varying vec4 vNumberColor;

void main() {
	gl_Position = uMVPMatrix * aPosition;
	vTexCoord = aTexCoord;
	vVertexColor = aVertexColor;
	vNumTexCoord = aNumTexCoord;
	vAttatchInfoTexCoord = aAttatchInfoTexCoord;
	vFestivalTexCoord = aFestivalTexCoord;
	vNumberColor = aNumberColor;
}
