// Calendar cube faces with the Korean lunar date (CalendarShader): as default.vert, plus the
// coordinates into the lunar month and day grid.
uniform mat4 uMVPMatrix;

attribute vec4 aPosition;
attribute vec2 aTexCoord;
attribute vec4 aVertexColor;
attribute vec2 aNumTexCoord;
attribute vec2 aAttatchInfoTexCoord;
attribute vec2 aAttatchInfo2TexCoord;
attribute vec2 aFestivalTexCoord;
attribute vec4 aNumberColor;

varying vec2 vTexCoord;
varying vec4 vVertexColor;
varying vec2 vNumTexCoord;
varying vec2 vAttatchInfoTexCoord;
varying vec2 vAttatchInfo2TexCoord;
varying vec2 vFestivalTexCoord;
varying vec4 vNumberColor;

void main() {
	gl_Position = uMVPMatrix * aPosition;
	vTexCoord = aTexCoord;
	vVertexColor = aVertexColor;
	vNumTexCoord = aNumTexCoord;
	vAttatchInfoTexCoord = aAttatchInfoTexCoord;
	vAttatchInfo2TexCoord = aAttatchInfo2TexCoord;
	vFestivalTexCoord = aFestivalTexCoord;
	vNumberColor = aNumberColor;
}
