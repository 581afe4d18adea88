/*
 * Renders a calendar widget from generated bitmaps: a background decoded from a resource, a
 * day-number image and, depending on the lunar style read from the widget settings, either one
 * lunar layer (styles 0, 1, 3, drawn with a DefaultShader) or a Korean lunar layer plus a
 * month-grid overlay (style 2, drawn with a CalendarShader). setSize and updateSize rebuild the
 * size-dependent textures through loadBitmaps, which looks in four static caches shared by every
 * instance before generating a bitmap. The bind methods hand the textures and the render context's
 * alpha and matrix to the shader, and recycle releases textures, cache entries and the shader.
 */
package com.elrilia.nextlauncher.widget.calendar.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.go.gl.graphics.BitmapTexture;
import com.go.gl.graphics.RenderContext;
import com.go.gl.graphics.Texture;
import com.go.gl.graphics.TextureLoadedListener;
import com.elrilia.nextlauncher.widget.calendar.image.CalendarImageRenderer;
import com.elrilia.nextlauncher.widget.calendar.DefaultShader;
import com.elrilia.nextlauncher.widget.calendar.CalendarShader;
import com.elrilia.nextlauncher.widget.calendar.settings.WidgetSettingsManager;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

/**
 * 基于图片的渲染器实现，生成的位图按大小缓存
 * <p>
 * {@link com.elrilia.nextlauncher.widget.calendar.render.BaseCalendarRenderer}
 * 
 * 
 */
public class BitmapCalendarRenderer extends BaseCalendarRenderer implements
		TextureLoadedListener {

	/**
	 * 用于缓存非默认样式的大数字位图，键为宽和高
	 */
	private static Map dayNumberCache = new HashMap();

	/**
	 * 用于缓存默认样式的大数字位图，键为宽和高
	 */
	private static Map smallDayNumberCache = new HashMap();

	/**
	 * 用于缓存农历部分的位图，键为宽、高和样式索引
	 */
	private static Map layerCache = new HashMap();

	/**
	 * 用于缓存月份线段小格子的位图，键为宽、高和样式索引
	 */
	private static Map overlayCache = new HashMap();

	/**
	 * 背景纹理
	 */
	private BitmapTexture backgroundTexture;

	/**
	 * 显示日期数字的纹理
	 */
	private BitmapTexture numberTexture;

	/**
	 * 显示农历的一部分
	 */
	private BitmapTexture layerTexture;

	/**
	 * 显示韩国农历的一部分
	 */
	private BitmapTexture detailTexture;

	/**
	 * 显示月份线段小格子
	 */
	private BitmapTexture overlayTexture;

	/**
	 * 上一次加载所用的宽
	 */
	private float lastWidth = -1;

	/**
	 * 上一次加载所用的高
	 */
	private float lastHeight = -1;

	/**
	 * Context，用于获得Resource
	 */
	private Context context;

	/**
	 * 背景纹理对应的image资源id
	 */
	private int resourceId;

	/**
	 * 小部件id，用于读取农历样式
	 */
	private int widgetId;

	/**
	 * @param context
	 *            Resource获得用
	 * @param resourceId
	 *            背景纹理id
	 * @param widgetId
	 *            小部件id
	 */
	public BitmapCalendarRenderer(Context context, int resourceId, int widgetId) {
		// Nothing is loaded here: the background appears only on reload, and the size-dependent
		// textures only once setSize or updateSize supplies a size, because loadBitmaps ignores
		// the initial -1 values.
		this.context = context;
		this.resourceId = resourceId;
		this.widgetId = widgetId;
	}

	@Override
	public void reload() {
		loadBackground();
	}

	/**
	 * 重新加载背景纹理
	 */
	protected void loadBackground() {
		// 背景纹理不存在或其位图已释放时重新创建
		if (backgroundTexture == null
				|| backgroundTexture.getBitmap() == null) {
			// Rebuilt only when the texture is missing or has no bitmap; otherwise the existing
			// background is kept.
			backgroundTexture = BitmapTexture.createSharedTexture(BitmapFactory
					.decodeResource(context.getResources(), resourceId));
			backgroundTexture.register();
		}

		// Rebuilds the size-dependent textures at the last size used; before any size is known
		// both values are -1 and loadBitmaps returns at once.
		loadBitmaps(lastWidth, lastHeight);
	}

	@Override
	public void setSize(float newWidth, float newHeight) {
		// Drops the previous size's cache entries before loading the new size, so the old bitmaps
		// are no longer reachable from the static maps; updateSize skips this step.
		clearCache();

		loadBitmaps(newWidth, newHeight);
	}

	/**
	 * Maps a lunar style to the cache key suffix: 2 gives 2 and every other value gives 1, so
	 * styles 0, 1 and 3 share layer cache entries, all holding the bitmap from createLunarBitmap.
	 */
	private int getStyleIndex(int style) {
		int index = 1;
		switch (style) {
		case 2:
			index = 2;
			break;
		default:
			break;
		}
		return index;
	}

	/**
	 * 绘制日历的数字纹理，并创建上述纹理所对应的BitmapTexture
	 * 
	 * @param newWidth
	 *            日历的宽
	 * @param newHeight
	 *            日历的高
	 */
	protected void loadBitmaps(float newWidth, float newHeight) {
		// -1 is the unset marker from the fields' initial values, so without a real size nothing
		// is built.
		if (newWidth == -1 || newHeight == -1) {
			return;
		}

		Bitmap bitmap = null;

		// Truncates to whole pixels but stays a float, so keys read like "320.0&240.0"; widths of
		// 320.7 and 320.2 both map to the same entry.
		newWidth = (int) newWidth;
		newHeight = (int) newHeight;
		// Only the size-dependent textures are released and the background is kept; releaseTexture
		// does not recycle bitmaps, because cached bitmaps may be handed to other renderers.
		releaseTexture(numberTexture);
		releaseTexture(layerTexture);
		releaseTexture(detailTexture);
		releaseTexture(overlayTexture);

		lastWidth = newWidth;
		lastHeight = newHeight;

		int style = WidgetSettingsManager.getInstance(context)
				.getChooseLunar(widgetId);

		// 默认样式大数字从缓存中获取
		if (style == 0) {
			// Style 0 uses the smaller day numbers and is kept under smallDayNumberCache, separate
			// from the other styles in dayNumberCache, because both share the same
			// width&height key.
			String key = new StringBuilder().append(newWidth).append("&")
					.append(newHeight).toString();
			// Values are SoftReferences, so an entry can exist after its bitmap was collected;
			// both checks are needed before reuse, and a collected entry is replaced by a freshly
			// generated bitmap.
			if (smallDayNumberCache.get(key) != null
					&& ((SoftReference) smallDayNumberCache.get(key)).get() != null) {

				bitmap = (Bitmap) ((SoftReference) smallDayNumberCache.get(key))
						.get();
			} else {
				bitmap = CalendarImageRenderer.createSmallDayNumberBitmap(
						context, newWidth, newHeight);
				smallDayNumberCache.put(key, new SoftReference(bitmap));
			}
		} else {
			// 其他样式大数字从缓存中获取
			String key = new StringBuilder().append(newWidth).append("&")
					.append(newHeight).toString();
			if (dayNumberCache.get(key) != null
					&& ((SoftReference) dayNumberCache.get(key)).get() != null) {

				bitmap = (Bitmap) ((SoftReference) dayNumberCache.get(key))
						.get();
			} else {
				bitmap = CalendarImageRenderer.createDayNumberBitmap(context,
						newWidth, newHeight);
				dayNumberCache.put(key, new SoftReference(bitmap));
			}
		}

		// A new shared texture wraps the bitmap on each load; setting this renderer as the loaded
		// listener makes onTextureLoaded run for it.
		numberTexture = BitmapTexture.createSharedTexture(bitmap);
		numberTexture.register();
		numberTexture.setLoadedListener(this);

		// 如果当前使用的着色器不一致则进行初始化
		switch (style) {
		case 0:
		case 1:
		case 3:
			// A new shader is made only when none exists or the current one is the other kind; the
			// old one is unregistered first so the texture manager stops notifying it.
			if (shader instanceof CalendarShader || shader == null) {
				unregisterShader();
				shader = new DefaultShader(context.getResources(),
						"default.vert", "default.frag");
				registerShader(shader);
			}
			defaultShader = true;

			// Example: style 3 at 320 by 240 gives "320.0&240.0&1", the same key styles 0 and 1
			// use.
			String key = new StringBuilder().append(newWidth).append("&")
					.append(newHeight).append("&").append(getStyleIndex(style))
					.toString();

			if (layerCache.get(key) != null
					&& ((SoftReference) layerCache.get(key)).get() != null) {
				bitmap = (Bitmap) ((SoftReference) layerCache.get(key)).get();
			} else {
				bitmap = CalendarImageRenderer.createLunarBitmap(context,
						newWidth, newHeight);

				layerCache.put(key, new SoftReference(bitmap));
			}
			layerTexture = BitmapTexture.createSharedTexture(bitmap);
			layerTexture.register();
			layerTexture.setLoadedListener(this);

			break;
		case 2:
			if (shader instanceof DefaultShader || shader == null) {
				unregisterShader();
				shader = new CalendarShader(context.getResources(),
						"custom.vert", "custom.frag");
				registerShader(shader);
			}
			defaultShader = false;

			// Style 2 gives suffix 2, e.g. "320.0&240.0&2"; the same key indexes layerCache
			// (Korean lunar) and overlayCache (month grid), which are separate maps so the two
			// bitmaps don't collide.
			key = new StringBuilder().append(newWidth).append("&")
					.append(newHeight).append("&").append(getStyleIndex(style))
					.toString();
			if (layerCache.get(key) != null
					&& ((SoftReference) layerCache.get(key)).get() != null) {
				bitmap = (Bitmap) ((SoftReference) layerCache.get(key)).get();
			} else {
				bitmap = CalendarImageRenderer.createKoreanLunarBitmap(context,
						newWidth, newHeight);

				layerCache.put(key, new SoftReference(bitmap));
			}
			detailTexture = BitmapTexture.createSharedTexture(bitmap);
			detailTexture.register();
			detailTexture.setLoadedListener(this);

			if (overlayCache.get(key) != null
					&& ((SoftReference) overlayCache.get(key)).get() != null) {
				bitmap = (Bitmap) ((SoftReference) overlayCache.get(key)).get();
			} else {
				bitmap = CalendarImageRenderer.createLunarMonthGridBitmap(
						context, newWidth, newHeight);

				overlayCache.put(key, new SoftReference(bitmap));
			}
			overlayTexture = BitmapTexture.createSharedTexture(bitmap);
			overlayTexture.register();
			overlayTexture.setLoadedListener(this);
			break;
		}
	}

	@Override
	public DefaultShader bindDefaultShader(final RenderContext rendererContext) {
		// Uses the shader held by the render context, not this renderer's field; returns null when
		// there is none, bind fails, or the number or lunar texture is not loaded, so callers must
		// check for null.
		DefaultShader shader = (DefaultShader) rendererContext.shader;
		if (shader == null || !shader.bind()) {
			shader = null;
		} else {
			if (numberTexture == null || layerTexture == null) {
				shader = null;
			} else {

				shader.bindBaseTexture(backgroundTexture);
				shader.bindNumberTexture(numberTexture);
				shader.bindAttachInfoTexture(layerTexture);
				shader.setAlpha(rendererContext.alpha);
				shader.setMatrix(rendererContext.matrix, 0);
			}
		}
		return shader;
	}

	@Override
	public CalendarShader bindCustomShader(final RenderContext rendererContext) {
		CalendarShader shader = (CalendarShader) rendererContext.shader;
		if (shader == null || !shader.bind()) {
			shader = null;
		} else {
			if (numberTexture == null || detailTexture == null
					|| overlayTexture == null) {
				shader = null;
			} else {
				// Texture units in order: background, day numbers, Korean lunar layer, month grid.
				shader.activateTexture0(backgroundTexture);
				shader.activateTexture1(numberTexture);
				shader.activateTexture2(detailTexture);
				shader.activateTexture3(overlayTexture);
				shader.setAlpha(rendererContext.alpha);
				shader.setMatrix(rendererContext.matrix, 0);
			}
		}
		return shader;
	}

	/**
	 * 取消纹理和纹理对应的Bitmap的绑定
	 * 
	 * @param texture
	 *            BitmapTexture
	 */
	private void releaseTexture(BitmapTexture texture) {

		if (texture != null) {
			texture.resetBitmap();
			texture.unregister();
			texture.setLoadedListener(null);
		}
	}

	/**
	 * 删除上一次加载大小对应的缓存
	 */
	private void clearCache() {
		// The key is built from the last loaded size, so this must run before loadBitmaps
		// overwrites lastWidth and lastHeight; the layer key uses the style as read now.
		String key = new StringBuilder().append(lastWidth).append("&")
				.append(lastHeight).toString();
		smallDayNumberCache.remove(key);
		dayNumberCache.remove(key);

		int style = WidgetSettingsManager.getInstance(context)
				.getChooseLunar(widgetId);
		key = new StringBuilder().append(lastWidth).append("&")
				.append(lastHeight).append("&").append(getStyleIndex(style))
				.toString();
		layerCache.remove(key);
		overlayCache.remove(key);
	}

	@Override
	public void recycle(boolean reset) {
		// Releases every texture including the background, then this size's cache entries; with
		// reset true all four static caches are emptied for every instance, while lastWidth and
		// lastHeight are kept for the next reload.
		releaseTexture(backgroundTexture);
		releaseTexture(numberTexture);
		releaseTexture(layerTexture);
		releaseTexture(detailTexture);
		releaseTexture(overlayTexture);

		clearCache();

		unregisterShader();
		// Cleared so the next load makes and registers a shader again.
		shader = null;

		if (reset) {
			smallDayNumberCache.clear();
			dayNumberCache.clear();
			layerCache.clear();
			overlayCache.clear();
		}
	}

	@Override
	public void invalidateTextures() {
		if (shader != null) {
			shader.onTextureInvalidate();
		}
	}

	@Override
	public void onTextureLoaded(Texture texture) {
		// Once a texture reports it is loaded, resetBitmap is called on that texture; the bitmap
		// itself may still be held softly by a cache.
		if (texture == numberTexture) {
			numberTexture.resetBitmap();
		} else if (texture == layerTexture) {
			layerTexture.resetBitmap();
		} else if (texture == detailTexture) {
			detailTexture.resetBitmap();
		} else if (texture == overlayTexture) {
			overlayTexture.resetBitmap();
		}
	}

	@Override
	public void updateSize(float width, float height) {
		// Unlike setSize, loads at the new size without removing the previous size's cache
		// entries.
		loadBitmaps(width, height);
	}
}
