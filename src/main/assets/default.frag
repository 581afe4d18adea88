// Unit 0: background, unit 1: day numbers, unit 2: lunar text and festival mark (see
// DefaultShader). Textures hold premultiplied alpha; each layer is laid over the one below.
precision mediump float;

uniform sampler2D sTexture;
uniform sampler2D sNumTexture;
uniform sampler2D sAttatchInfoTexture;
uniform float uAlpha;

varying vec2 vTexCoord;
varying vec4 vVertexColor;
varying vec2 vNumTexCoord;
varying vec2 vAttatchInfoTexCoord;
varying vec2 vFestivalTexCoord;
varying vec4 vNumberColor;

void main() {
	vec4 color = texture2D(sTexture, vTexCoord) * vVertexColor;
	vec4 number = texture2D(sNumTexture, vNumTexCoord) * vNumberColor;
	color = number + color * (1.0 - number.a);
	vec4 info = texture2D(sAttatchInfoTexture, vAttatchInfoTexCoord) * vNumberColor;
	color = info + color * (1.0 - info.a);
	vec4 mark = texture2D(sAttatchInfoTexture, vFestivalTexCoord);
	color = mark + color * (1.0 - mark.a);
	gl_FragColor = color * uAlpha;
}
