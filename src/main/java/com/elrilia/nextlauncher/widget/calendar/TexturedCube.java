/*
 * Builds a box from six faces with four vertices each, and every face has its own vertices so it
 * can carry its own colours and texture coordinates. These vertices are packed into direct buffers
 * that TexturedCubeRenderable reads. The constructor creates the vertices and index count.
 * rebuildBuffers must then run before setSize, setOtherFacesVisible or any drawn frame, because
 * they all use the buffers it allocates. draw queues the renderable with the shader, texture and
 * canvas alpha.
 */
package com.elrilia.nextlauncher.widget.calendar;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.go.gl.animation.Transformation3D;
import com.go.gl.graphics.BitmapRecycler;
import com.go.gl.graphics.BitmapTexture;
import com.go.gl.graphics.GLCanvas;
import com.go.gl.graphics.RenderContext;
import com.go.gl.graphics.Renderable;
import com.go.gl.graphics.Texture;
import com.go.gl.graphics.TextureListener;
import com.go.gl.graphics.TextureLoadedListener;
import com.go.gl.graphics.TextureManager;
import com.go.gl.graphics.TextureShader;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.ArrayList;

/**
 * A six-faced box whose geometry is built on the CPU and drawn through TexturedCubeRenderable; its
 * texture is decoded lazily on the first draw and reloaded after the GL context invalidates it.
 */
public class TexturedCube implements TextureListener, TextureLoadedListener {
	public static final Color SKY_BLUE = new Color(0, 0.5f, 1, 1.0f);

	private TextureShader shader;
	private BitmapTexture texture;
	private Bitmap bitmap;
	private int textureResId;

	/**
	 * Indexed by the face numbers buildFaces assigns; setFaceColor and setOtherFacesVisible take
	 * the same numbers.
	 */
	private CubeFace[] faces = new CubeFace[6];
	/**
	 * Each vertex's index equals its list position, since addVertex numbers it by the list size,
	 * and the index buffer depends on that. A full build holds 24.
	 */
	protected ArrayList vertices = new ArrayList();
	protected ArrayList children = new ArrayList();
	public Transformation3D transform = new Transformation3D();
	/**
	 * Cleared by onTextureInvalidate and set once draw loads the texture, so a lost texture is
	 * decoded again on the next draw.
	 */
	private boolean textureLoaded = false;
	private final Renderable renderable = new TexturedCubeRenderable(this);
	private Context context;

	private float halfWidth;
	private float halfHeight;
	private float halfDepth;
	/**
	 * Filled by rebuildBuffers and read by TexturedCubeRenderable; indexCount is 36 for the six
	 * faces.
	 */
	FloatBuffer colorBuffer;
	FloatBuffer positionBuffer;
	FloatBuffer texCoordBuffer;
	ShortBuffer indexBuffer;
	int indexCount;

	/**
	 * Registers the shader and this cube with the texture manager; release unregisters both.
	 */
	public TexturedCube(Context context, TextureShader shader, int textureResID, float width,
			   float height, float depth) {
		this.context = context;
		this.shader = shader;
		textureResId = textureResID;
		halfWidth = width / 2;
		halfHeight = height / 2;
		halfDepth = depth / 2;
		buildFaces();
		indexCount = countIndices();
		TextureManager.getInstance().registerTextureListener(shader);
		TextureManager.getInstance().registerTextureListener(this);
	}

	/**
	 * Only positions are rewritten, into the existing buffer from position 0. This fits because
	 * the rebuilt vertex count is again 24, while colours, texture coordinates and indices stay as
	 * rebuildBuffers left them.
	 */
	public void setSize(float width, float height, float depth) {
		vertices.clear();
		halfWidth = width / 2;
		halfHeight = height / 2;
		halfDepth = depth / 2;
		buildFaces();
		positionBuffer.position(0);
		for (CalendarItem vertex : (ArrayList<CalendarItem>) vertices) {
			vertex.writePosition(positionBuffer);
		}
	}

	/**
	 * Decodes the resource on each call and creates a fresh shared texture, which reports back
	 * through onTextureLoaded.
	 */
	private void loadTexture() {
		Resources res = context.getResources();
		bitmap = BitmapFactory.decodeResource(res, textureResId);
		// A reload after a lost context replaces the texture, so the old one is unregistered.
		if (texture != null) {
			texture.unregister();
		}
		texture = BitmapTexture.createSharedTexture(bitmap);
		texture.register();
		texture.setLoadedListener(this);

	}

	public CalendarItem addVertex(float x, float y, float z) {
		CalendarItem vertex = new CalendarItem(x, y, z, vertices.size());
		vertices.add(vertex);
		return vertex;
	}

	/**
	 * Each face gets four new vertices listed round the quad, so writeIndices splits it correctly.
	 * The back face's v coordinates run from 1 to 0 where the other faces run from 0 to 1.
	 */
	private void buildFaces() {
		// top, face 1
		CalendarItem v0 = addVertex(halfWidth, halfHeight, -halfDepth);
		CalendarItem v1 = addVertex(-halfWidth, halfHeight, -halfDepth);
		CalendarItem v2 = addVertex(-halfWidth, halfHeight, halfDepth);
		CalendarItem v3 = addVertex(halfWidth, halfHeight, halfDepth);

		v0.setTexCoordA(1.0f, 0.0f);
		v1.setTexCoordA(0.0f, 0.0f);
		v2.setTexCoordA(0.0f, 1.0f);
		v3.setTexCoordA(1.0f, 1.0f);

		v0.setTexCoordB(1.0f, 0.0f);
		v1.setTexCoordB(0.0f, 0.0f);
		v2.setTexCoordB(0.0f, 1.0f);
		v3.setTexCoordB(1.0f, 1.0f);

		faces[1] = new CubeFace(v0, v1, v2, v3);
		// bottom, face 3
		v0 = addVertex(halfWidth, -halfHeight, halfDepth);
		v1 = addVertex(-halfWidth, -halfHeight, halfDepth);
		v2 = addVertex(-halfWidth, -halfHeight, -halfDepth);
		v3 = addVertex(halfWidth, -halfHeight, -halfDepth);

		v0.setTexCoordA(1.0f, 0.0f);
		v1.setTexCoordA(0.0f, 0.0f);
		v2.setTexCoordA(0.0f, 1.0f);
		v3.setTexCoordA(1.0f, 1.0f);

		v0.setTexCoordB(1.0f, 0.0f);
		v1.setTexCoordB(0.0f, 0.0f);
		v2.setTexCoordB(0.0f, 1.0f);
		v3.setTexCoordB(1.0f, 1.0f);

		faces[3] = new CubeFace(v0, v1, v2, v3);

		// front (z = +halfDepth), face 0
		v0 = addVertex(halfWidth, halfHeight, halfDepth);
		v1 = addVertex(-halfWidth, halfHeight, halfDepth);
		v2 = addVertex(-halfWidth, -halfHeight, halfDepth);
		v3 = addVertex(halfWidth, -halfHeight, halfDepth);

		v0.setTexCoordA(1f, 0);
		v1.setTexCoordA(0, 0);
		v2.setTexCoordA(0, 1);
		v3.setTexCoordA(1, 1);

		v0.setTexCoordB(1f, 0);
		v1.setTexCoordB(0, 0);
		v2.setTexCoordB(0, 1);
		v3.setTexCoordB(1, 1);

		faces[0] = new CubeFace(v0, v1, v2, v3);

		// back (z = -halfDepth), face 2
		v0 = addVertex(-halfWidth, halfHeight, -halfDepth);
		v1 = addVertex(halfWidth, halfHeight, -halfDepth);
		v2 = addVertex(halfWidth, -halfHeight, -halfDepth);
		v3 = addVertex(-halfWidth, -halfHeight, -halfDepth);

		v0.setTexCoordA(1, 1);
		v1.setTexCoordA(0, 1);
		v2.setTexCoordA(0, 0);
		v3.setTexCoordA(1, 0);

		v0.setTexCoordB(1, 1);
		v1.setTexCoordB(0, 1);
		v2.setTexCoordB(0, 0);
		v3.setTexCoordB(1, 0);

		faces[2] = new CubeFace(v0, v1, v2, v3);

		// left (x = -halfWidth), face 4
		v0 = addVertex(-halfWidth, halfHeight, halfDepth);
		v1 = addVertex(-halfWidth, halfHeight, -halfDepth);
		v2 = addVertex(-halfWidth, -halfHeight, -halfDepth);
		v3 = addVertex(-halfWidth, -halfHeight, halfDepth);

		v0.setTexCoordA(1f, 0f);
		v1.setTexCoordA(0f, 0f);
		v2.setTexCoordA(0f, 1f);
		v3.setTexCoordA(1f, 1f);

		v0.setTexCoordB(1f, 0f);
		v1.setTexCoordB(0f, 0f);
		v2.setTexCoordB(0f, 1f);
		v3.setTexCoordB(1f, 1f);

		faces[4] = new CubeFace(v0, v1, v2, v3);

		// right (x = +halfWidth), face 5
		v0 = addVertex(halfWidth, halfHeight, -halfDepth);
		v1 = addVertex(halfWidth, halfHeight, halfDepth);
		v2 = addVertex(halfWidth, -halfHeight, halfDepth);
		v3 = addVertex(halfWidth, -halfHeight, -halfDepth);

		v0.setTexCoordA(1f, 0f);
		v1.setTexCoordA(0f, 0f);
		v2.setTexCoordA(0f, 1f);
		v3.setTexCoordA(1f, 1f);

		v0.setTexCoordB(1f, 0f);
		v1.setTexCoordB(0f, 0f);
		v2.setTexCoordB(0f, 1f);
		v3.setTexCoordB(1f, 1f);

		faces[5] = new CubeFace(v0, v1, v2, v3);
	}

	/**
	 * Sizes direct native-order buffers from the vertex count, 24 in a full build. Each vertex
	 * takes 4 colour, 3 position and 2 texture floats, giving 384, 288 and 192 bytes, plus 36
	 * shorts or 72 bytes of indices. The buffers are then filled in vertex order.
	 */
	public void rebuildBuffers() {
		int count = vertices.size();
		ByteBuffer b = ByteBuffer.allocateDirect(count * 4 * 4);
		b.order(ByteOrder.nativeOrder());
		colorBuffer = b.asFloatBuffer();
		b = ByteBuffer.allocateDirect(count * 4 * 3);
		b.order(ByteOrder.nativeOrder());
		positionBuffer = b.asFloatBuffer();
		b = ByteBuffer.allocateDirect(count * 4 * 2);
		b.order(ByteOrder.nativeOrder());
		texCoordBuffer = b.asFloatBuffer();
		b = ByteBuffer.allocateDirect(indexCount * 2);
		b.order(ByteOrder.nativeOrder());
		indexBuffer = b.asShortBuffer();
		for (CalendarItem cv : (ArrayList<CalendarItem>) vertices)
			cv.writePositionColorAndTexCoordA(positionBuffer, colorBuffer,
					texCoordBuffer);
		writeIndices(indexBuffer);
	}

	public int countIndices() {
		int i = 0;
		for (CubeFace f : faces)
			i += f.getIndexCount();
		return i;
	}

	public void writeIndices(ShortBuffer b) {
		for (CubeFace f : faces)
			f.writeIndices(b);
	}

	public void setFaceColor(int face, Color color) {
		faces[face].setColor(color); 
	}
	
	/**
	 * A face number outside 0 to 5 applies the change to all six faces. Each face that changes
	 * writes through positionBuffer.
	 */
	public void setOtherFacesVisible(int face, boolean visible) {
		int size = faces.length;
        for(int i = 0; i < size; i++ ) {
      	 CubeFace f = faces[i];
		 if (f != null && i != face) {
			 f.setVisibleToBuffer(visible, positionBuffer);
		  }
        }
	}
	
	/**
	 * Nothing is queued without a shader. The texture is loaded on the first draw after creation
	 * or after invalidation.
	 */
	public void draw(GLCanvas canvas) {
		if (shader == null)
			return;

		if (!textureLoaded) {
			loadTexture();
			textureLoaded = true;
		}
		RenderContext rc = RenderContext.acquire();
		rc.shader = shader;
		rc.texture = texture;
		int a = canvas.getAlpha();
		// Canvas alpha 0 to 255 becomes 0 to 1, so 128 gives about 0.502, and full opacity maps to
		// exactly 1.0.
		rc.alpha = (a < 255) ? a * (1f / 255f) : 1.0f;
		canvas.getFinalMatrix(rc);
		canvas.addRenderable(renderable, rc);
	}

	/**
	 * Unregisters the texture and both listeners, and recycles a bitmap that is still held.
	 */
	public void release() {
		if (this.texture != null) {
			this.texture.unregister();
		}
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
		TextureManager.getInstance().unRegisterTextureListener(shader);
		TextureManager.getInstance().unRegisterTextureListener(this);
	}

	@Override
	public void onTextureInvalidate() {
		textureLoaded = false;
	}

	/**
	 * Once the texture this cube created has loaded, its bitmap is recycled with a delay and
	 * dropped, so a later reload decodes the resource again. Loads of other textures are ignored.
	 */
	@Override
	public void onTextureLoaded(Texture loadedTexture) {
		if (loadedTexture == texture) {
			BitmapRecycler.recycleBitmapDeferred(texture.getBitmap());
			texture.resetBitmap();
			this.bitmap = null;

		}
	}
}
