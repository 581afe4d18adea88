/*
 * Collects calendar quads as CalendarItem groups plus four layers of Cube objects. It packs their
 * vertex data into direct native-order buffers and draws them with the texture provider's shader.
 * Setup calls addGroup and addLayer0Object, then rebuildBuffers; after that the writeGroup methods
 * patch single groups, and drawLayer rewrites the index buffer for one layer. draw queues
 * DrawRenderable or ExtendedDrawRenderable, which read the package-private buffers and indexCount
 * on the render thread under SyncLock.LOCK. A static instance count decides how release recycles
 * the texture provider.
 */
package com.elrilia.nextlauncher.widget.calendar;

import android.content.Context;
import android.util.Log;

import com.go.gl.graphics.GLCanvas;
import com.go.gl.graphics.RenderContext;
import com.go.gl.graphics.Renderable;
import com.go.gl.graphics.TextureListener;
import com.go.gl.graphics.TextureManager;
import com.elrilia.nextlauncher.widget.calendar.render.BaseCalendarRenderer;
import com.elrilia.nextlauncher.widget.calendar.render.BitmapCalendarRenderer;
import com.elrilia.nextlauncher.widget.calendar.render.SimpleCalendarRenderer;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.Iterator;

public class TextureBatch implements TextureListener {

	/**
	 * Shared by all instances: each constructor raises it and each release lowers it, so only the
	 * release that brings it to zero or below recycles with true.
	 */
	private static int instanceCount = 0;

	FloatBuffer positionBuffer;
	FloatBuffer vertexColorBuffer;
	ShortBuffer indexBuffer;
	FloatBuffer texCoordBuffer;
	FloatBuffer auxBufferA;
	FloatBuffer auxBufferB;
	FloatBuffer auxBufferC;
	FloatBuffer vertexExtraBuffer;
	FloatBuffer auxBufferD;

	private ArrayList layer0Objects = new ArrayList();
	private ArrayList layer1Objects = new ArrayList();
	private ArrayList layer2Objects = new ArrayList();
	private ArrayList layer3Objects = new ArrayList();
	private ArrayList groups = new ArrayList();
	/**
	 * Total index count of the layer-0 cubes only. It sizes indexBuffer in rebuildBuffers and is
	 * the count both draw renderables pass to glDrawElements; cubes added to layers 1 to 3 do not
	 * change it.
	 */
	int indexCount = 0;
	private int widgetId;
	/**
	 * False until the first draw and again after onTextureInvalidate; draw reloads the textures
	 * while it is false.
	 */
	private boolean texturesLoaded = false;
	/**
	 * Chosen in the constructor and package-private so the renderables can bind its shader and
	 * RefreshRenderable can reload it.
	 */
	BaseCalendarRenderer textureProvider;
	private final Renderable rebuildRenderable = new RefreshRenderable(this);
	private final Renderable drawRenderable = new DrawRenderable(this);
	private final Renderable extendedDrawRenderable  = new ExtendedDrawRenderable(this);

    /**
     * useUnique picks SimpleCalendarRenderer, otherwise BitmapCalendarRenderer; both get the same
     * context, background resource and widget id. Registering with TextureManager lets
     * onTextureInvalidate be called, and release undoes the registration.
     */
    public TextureBatch(Context context, int widgetId, int backgroundResId, boolean useUnique) {
        this.widgetId = widgetId;
        TextureManager.getInstance().registerTextureListener(this);
        instanceCount++;
        if(useUnique){
        	Log.d("GWJ", "创建常驻内存纹理");
        	this.textureProvider = new SimpleCalendarRenderer(context, backgroundResId, widgetId);
        }else{
        	
        Log.d("GWJ", "创建软引用缓存纹理");
		this.textureProvider = new BitmapCalendarRenderer(context, backgroundResId, widgetId);
        }
	}

	/**
	 * Only layer-0 cubes count toward indexCount, so all of them must be added before
	 * rebuildBuffers sizes the index buffer.
	 */
	public void addLayer0Object(Cube cube) {
		layer0Objects.add(cube);
		indexCount += cube.getIndexCount();
	}

	public void addLayer1Object(Cube cube) {
		layer1Objects.add(cube);
	}

	public void addLayer2Object(Cube cube) {
		layer2Objects.add(cube);
	}

	public void addLayer3Object(Cube cube) {
		layer3Objects.add(cube);
	}

	/**
	 * Must run after every addGroup and addLayer0Object call, because buffer sizes come from
	 * groups.size() and indexCount at this moment. Each call replaces all nine buffers and
	 * rewrites them from the start.
	 */
	public void rebuildBuffers() {
		int itemCount = groups.size();
		// Byte counts are itemCount times 4 bytes per float times components. For example, 10
		// groups give 160 bytes, or 40 floats, for the four-component color buffer.
		int byteCount = itemCount * 4 * 4;
		ByteBuffer rawData = ByteBuffer.allocateDirect(byteCount);
		rawData.order(ByteOrder.nativeOrder());
		this.vertexColorBuffer = rawData.asFloatBuffer();
		byteCount = itemCount * 4 * 3;
		rawData = ByteBuffer.allocateDirect(byteCount);
		rawData.order(ByteOrder.nativeOrder());
		this.positionBuffer = rawData.asFloatBuffer();
		byteCount = itemCount * 4 * 2;
		rawData = ByteBuffer.allocateDirect(byteCount);
		rawData.order(ByteOrder.nativeOrder());
		this.texCoordBuffer = rawData.asFloatBuffer();
		byteCount = itemCount * 4 * 2;
		rawData = ByteBuffer.allocateDirect(byteCount);
		rawData.order(ByteOrder.nativeOrder());
		this.auxBufferA = rawData.asFloatBuffer();
		byteCount = itemCount * 4 * 2;
		rawData = ByteBuffer.allocateDirect(byteCount);
		rawData.order(ByteOrder.nativeOrder());
		this.auxBufferB = rawData.asFloatBuffer();
		byteCount = itemCount * 4 * 2;
		rawData = ByteBuffer.allocateDirect(byteCount);
		rawData.order(ByteOrder.nativeOrder());
		this.auxBufferC = rawData.asFloatBuffer();
		byteCount = itemCount * 4 * 2;
		rawData = ByteBuffer.allocateDirect(byteCount);
		rawData.order(ByteOrder.nativeOrder());
		this.auxBufferD = rawData.asFloatBuffer();
		byteCount = itemCount * 4 * 4;
		rawData = ByteBuffer.allocateDirect(byteCount);
		rawData.order(ByteOrder.nativeOrder());
		this.vertexExtraBuffer = rawData.asFloatBuffer();
		
		byteCount = indexCount * 2;
		rawData = ByteBuffer.allocateDirect(byteCount);
		rawData.order(ByteOrder.nativeOrder());
		this.indexBuffer = rawData.asShortBuffer();
		
		// The loop body is empty: the update clause takes the next group and writes its
		// attributes, so each group is written once, in the order added. In the argument list,
		// vertexExtraBuffer sits between auxBufferA and auxBufferB.
		for (Iterator groupIterator = this.groups.iterator(); groupIterator.hasNext(); 
			((CalendarItem) groupIterator.next()).writeAllAttributes
			(this.positionBuffer, this.vertexColorBuffer, 
			this.texCoordBuffer, this.auxBufferA, this.vertexExtraBuffer, 
			this.auxBufferB, this.auxBufferC,
			this.auxBufferD)) {
		}

		// Empty hook that runs after the attributes are written and before the indices are filled.
		onBuffersFilled();
		
		// Same empty-body pattern: the layer-0 cubes write their indices one after another,
		// starting at position 0 of the new index buffer.
		for (Iterator cubeIterator = this.layer0Objects.iterator(); cubeIterator.hasNext(); 
			((Cube) cubeIterator.next()).fillIndexBuffer(this.indexBuffer)) {
		}

	}

	/**
	 * Rewinds positionBuffer and lets each layer-0 cube write its vertices again. This throws
	 * NullPointerException if rebuildBuffers has not run yet.
	 */
	public void refreshPositions() {
		this.positionBuffer.position(0);

		for (Iterator cubeIterator = this.layer0Objects.iterator(); cubeIterator.hasNext(); 
			((Cube) cubeIterator.next()).fillVertexBuffer(this.positionBuffer)) {
		}

	}

	/**
	 * Holds SyncLock.LOCK, the lock the draw renderables take, so the index buffer is not
	 * rewritten while glDrawElements reads it. It returns early before rebuildBuffers has run.
	 * Null cubes are skipped, and reverse walks the list from its end. A layer other than 0 to 3
	 * only rewinds the buffer.
	 */
	public void drawLayer(int layer, boolean reverse) {
		synchronized (SyncLock.LOCK) {
			if (this.indexBuffer == null) {
				return;
			}

			this.indexBuffer.position(0);
			switch (layer) {
			case 0:
				Cube cube;
				if (reverse) {
					for (int index = this.layer0Objects.size() - 1; index >= 0; 
						--index
					) {
						cube = (Cube) this.layer0Objects.get(index);
						if (cube != null) {
							cube.fillIndexBuffer(this.indexBuffer);
						}
					}
				} else {
					Iterator iterator = this.layer0Objects.iterator();
					while (iterator.hasNext()) {
						cube = (Cube) iterator.next();
						if (cube != null) {
							cube.fillIndexBuffer(this.indexBuffer);
						}
					}
				}
				break;
			case 1:
				if (reverse) {
					for (int index = this.layer1Objects.size() - 1; index >= 0; 
						--index
					) {
						cube = (Cube) this.layer1Objects.get(index);
						if (cube != null) {
							cube.fillIndexBuffer(this.indexBuffer);
						}
					}
				} else {
					Iterator iterator = this.layer1Objects.iterator();
					while (iterator.hasNext()) {
						cube = (Cube) iterator.next();
						if (cube != null) {
							cube.fillIndexBuffer(this.indexBuffer);
						}
					}
				}
				break;
			case 2:
				if (reverse) {
					for (int index = this.layer2Objects.size() - 1; index >= 0; 
						--index
					) {
						cube = (Cube) this.layer2Objects.get(index);
						if (cube != null) {
							cube.fillIndexBuffer(this.indexBuffer);
						}
					}
				} else {
					Iterator iterator = this.layer2Objects.iterator();
					while (iterator.hasNext()) {
						cube = (Cube) iterator.next();
						if (cube != null) {
							cube.fillIndexBuffer(this.indexBuffer);
						}
					}
				}
				break;
			case 3:
				if (reverse) {
					for (int index = this.layer3Objects.size() - 1; index >= 0; 
						--index
					) {
						cube = (Cube) this.layer3Objects.get(index);
						if (cube != null) {
							cube.fillIndexBuffer(this.indexBuffer);
						}
					}
				} else {
					Iterator iterator = this.layer3Objects.iterator();
					while (iterator.hasNext()) {
						cube = (Cube) iterator.next();
						if (cube != null) {
							cube.fillIndexBuffer(this.indexBuffer);
						}
					}
				}
			}

		}
	}

	/**
	 * The new item's index is the group count before adding, so groups are numbered 0, 1, 2 in
	 * order. rebuildBuffers must run afterwards to make room for the new group.
	 */
	public CalendarItem addGroup(float posX, float posY, float posZ) {
		CalendarItem item = new CalendarItem(posX, posY, posZ, this.groups.size());
		this.groups.add(item);
		return item;
	}

	public void setTextureSize(float width, float height) {
		this.textureProvider.setSize(width, height);
	}

	public void updateTextureSize(float width, float height) {
		this.textureProvider.updateSize(width, height);
	}

	/**
	 * Reloads the textures lazily on the first draw and after invalidation. It then queues one
	 * renderable for the render thread, passing the shader, alpha and final matrix in a
	 * RenderContext.
	 */
	public void draw(GLCanvas canvas) {
		
		if (!this.texturesLoaded) {
			Log.d("GWJ", "重新生成纹理");
			this.textureProvider.reload();
			this.texturesLoaded = true;
		}

		int alpha = canvas.getAlpha();
		float rgba = 1.0F;
		// Full alpha keeps 1.0; for example, alpha 128 gives 128 * 0.003921569, about 0.502.
		if (alpha < 255) {
			// scale 0..255 to 0..1
			rgba = (float) alpha * 0.003921569F;
		}

		RenderContext context = RenderContext.acquire();
		context.shader = this.textureProvider.getShader();
		context.alpha = rgba;
		canvas.getFinalMatrix(context);
		// The default shader's renderable leaves auxBufferC unbound; the extended one binds it as
		// well.
		if (this.textureProvider.isDefaultShader()) {
			canvas.addRenderable(this.drawRenderable, context);
		} else {
			canvas.addRenderable(this.extendedDrawRenderable, context);
		}

	}


	public void onBuffersFilled() {
	}
	
	/**
	 * These helpers patch one group's data in an existing buffer, so rebuildBuffers must have
	 * created the buffers first.
	 */
	public void writeGroupPositionsFromArray(CalendarItem item, float[] positions) {
		item.writePositionArray(this.positionBuffer, positions);
	}

	public void writeGroupPosition(CalendarItem item) {
		item.writeLastPosition(this.positionBuffer);
	}

	public void writeGroupColor(CalendarItem item) {
		item.writeFillColor(this.vertexColorBuffer);
	}
	
	public void writeGroupExtra(CalendarItem item) {
		item.writeTint(this.vertexExtraBuffer);
	}

	/**
	 * The item method names are offset from the buffers: writeTexCoordB fills auxBufferA, C fills
	 * B, D fills C and E fills D.
	 */
	public void writeGroupTexCoord(CalendarItem item) {
		item.writeTexCoordB(this.auxBufferA);
	}

	public void writeGroupTexCoordB(CalendarItem item) {
		item.writeTexCoordC(this.auxBufferB);
	}

	public void writeGroupTexCoordC(CalendarItem item) {
		item.writeTexCoordD(this.auxBufferC);
	}
	
	public void writeGroupExtraB(CalendarItem item) {
		item.writeTexCoordE(this.auxBufferD);
	}

	/**
	 * The renderer is recycled with true only when this was the last live instance. For example,
	 * with two batches the first release passes false and the second passes true.
	 */
	public void release() {
		--instanceCount;
		if (instanceCount <= 0) {
			this.textureProvider.recycle(true);
		} else {
			this.textureProvider.recycle(false);
		}

		TextureManager.getInstance().unRegisterTextureListener(this);
	}

	/**
	 * Called by TextureManager through the listener registered in the constructor. Clearing the
	 * flag makes the next draw reload the textures.
	 */
	public void onTextureInvalidate() {
		Log.d("GWJ", "纹理失效");
		this.texturesLoaded = false;
		this.textureProvider.invalidateTextures();
	}

}
