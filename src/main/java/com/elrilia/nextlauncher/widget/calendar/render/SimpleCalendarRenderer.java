/*
 * Renders the calendar widget from generated bitmaps like the caching renderer, but builds fresh
 * bitmaps on every load and recycles them on release. The constructor loads the background;
 * loadBitmaps, reached through setSize or updateSize, reads the lunar style from the widget
 * settings and creates the day-number texture plus either a lunar layer with a DefaultShader
 * (styles 0, 1, 3) or a Korean lunar layer and month grid with a CalendarShader (style 2). The
 * bind methods pass these textures and the context's alpha and matrix to the context's shader.
 */
package com.elrilia.nextlauncher.widget.calendar.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.go.gl.graphics.BitmapTexture;
import com.go.gl.graphics.RenderContext;
import com.elrilia.nextlauncher.widget.calendar.image.CalendarImageRenderer;
import com.elrilia.nextlauncher.widget.calendar.DefaultShader;
import com.elrilia.nextlauncher.widget.calendar.CalendarShader;
import com.elrilia.nextlauncher.widget.calendar.settings.WidgetSettingsManager;

/**
 * 基于图片的渲染器实现，不缓存生成的位图
 * <p>
 * {@link com.elrilia.nextlauncher.widget.calendar.render.BaseCalendarRenderer}
 * 
 * 
 */
public class SimpleCalendarRenderer extends BaseCalendarRenderer {

	/**
	 * 背景纹理
	 */
	private BitmapTexture backgroundTexture;

	/**
	 * 显示日期数字的纹理
	 */
	private BitmapTexture numberTexture;

	/**
	 * 显示农历（或韩国农历）的一部分
	 */
	private BitmapTexture layerTexture;

	/**
	 * 显示月份线段小格子
	 */
	private BitmapTexture detailTexture;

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
	public SimpleCalendarRenderer(Context context, int resourceId, int widgetId) {
		// lastWidth is still -1 when the constructor loads the background, so loadBitmaps does
		// nothing until a size is set.
		this.context = context;
		this.resourceId = resourceId;
		this.widgetId = widgetId;

		// 加载纹理
		loadBackground();
	}

	/**
	 * 加载背景纹理
	 */
	protected void loadBackground() {
		backgroundTexture = BitmapTexture.createSharedTexture(BitmapFactory
				.decodeResource(context.getResources(), resourceId));
		backgroundTexture.register();

		// 加载其他像素
		loadBitmaps(lastWidth, lastHeight);
	}

	@Override
	public void setSize(float newWidth, float newHeight) {
		// Same as updateSize here, since there is no cache to clear.
		loadBitmaps(newWidth, newHeight);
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
		if (newWidth == -1 || newHeight == -1) {
			return;
		}

		Bitmap bitmap = null;

		// Truncated to whole pixels, e.g. 320.7 becomes 320.0, which is also what is stored as the
		// last size.
		newWidth = (int) newWidth;
		newHeight = (int) newHeight;

		lastWidth = newWidth;
		lastHeight = newHeight;

		int style = WidgetSettingsManager.getInstance(context)
				.getChooseLunar(widgetId);

		// 绘制大数字纹理
		if (style == 0) {
			// 默认样式大数字稍稍小些
			releaseTexture(numberTexture);

			// Each load creates a new bitmap; the previous number texture was released just
			// before, which recycles its bitmap since nothing else holds it.
			bitmap = CalendarImageRenderer.createSmallDayNumberBitmap(context,
					newWidth, newHeight);
			numberTexture = BitmapTexture.createSharedTexture(bitmap);
			numberTexture.register();
		} else {
			releaseTexture(numberTexture);

			bitmap = CalendarImageRenderer.createDayNumberBitmap(context,
					newWidth, newHeight);
			numberTexture = BitmapTexture.createSharedTexture(bitmap);
			numberTexture.register();
		}

		// 如果当前使用的着色器不一致则进行初始化
		switch (style) {
		case 0:
		case 1:
		case 3:
			// The shader is kept while the style needs the same kind; otherwise the old one is
			// unregistered before the new one is made and registered.
			if (shader instanceof CalendarShader || shader == null) {
				unregisterShader();
				shader = new DefaultShader(context.getResources(),
						"default.vert", "default.frag");
				registerShader(shader);
			}
			defaultShader = true;

			// Both lunar textures are released before the single layer is created, so a month grid
			// left from style 2 has its bitmap recycled.
			releaseLayers();
			bitmap = CalendarImageRenderer.createLunarBitmap(context, newWidth,
					newHeight);

			layerTexture = BitmapTexture.createSharedTexture(bitmap);
			layerTexture.register();

			break;
		case 2:
			if (shader instanceof DefaultShader || shader == null) {
				unregisterShader();
				shader = new CalendarShader(context.getResources(),
						"custom.vert", "custom.frag");
				registerShader(shader);
			}
			defaultShader = false;

			releaseLayers();
			// In this renderer layerTexture holds the Korean lunar image and detailTexture the
			// month grid, matching texture units 2 and 3 in bindCustomShader.
			bitmap = CalendarImageRenderer.createKoreanLunarBitmap(context,
					newWidth, newHeight);
			layerTexture = BitmapTexture.createSharedTexture(bitmap);
			layerTexture.register();

			bitmap = CalendarImageRenderer.createLunarMonthGridBitmap(context,
					newWidth, newHeight);
			detailTexture = BitmapTexture.createSharedTexture(bitmap);
			detailTexture.register();
			break;
		}
	}

	@Override
	public DefaultShader bindDefaultShader(final RenderContext rendererContext) {
		// Returns null when the context has no shader, bind fails or a needed texture is missing;
		// callers must check for null.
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
			if (numberTexture == null || layerTexture == null
					|| detailTexture == null) {
				shader = null;
			} else {
				shader.activateTexture0(backgroundTexture);
				shader.activateTexture1(numberTexture);
				shader.activateTexture2(layerTexture);
				shader.activateTexture3(detailTexture);
				shader.setAlpha(rendererContext.alpha);
				shader.setMatrix(rendererContext.matrix, 0);
			}
		}
		return shader;
	}

	/**
	 * 回收纹理对应的Bitmap，并取消纹理的注册
	 * 
	 * @param texture
	 *            BitmapTexture
	 */
	private void releaseTexture(BitmapTexture texture) {

		if (texture != null) {
			// Recycling is done here because each bitmap was created for this one texture; the
			// isRecycled check avoids recycling the same bitmap twice.
			Bitmap bitmap = texture.getBitmap();
			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
			}
			texture.resetBitmap();
			texture.unregister();
			texture.setLoadedListener(null);
		}
	}

	/**
	 * 释放农历相关的纹理
	 */
	private void releaseLayers() {
		releaseTexture(layerTexture);
		releaseTexture(detailTexture);
	}

	@Override
	public void recycle(boolean reset) {
		// The reset flag has no effect here because nothing is cached; lastWidth and lastHeight
		// are kept.
		releaseTexture(backgroundTexture);
		releaseTexture(numberTexture);
		releaseLayers();

		unregisterShader();
		// Cleared so the next load makes and registers a shader again.
		shader = null;
	}

	@Override
	public void invalidateTextures() {
		// Forwards the invalidation to the current shader, and does nothing after recycle has
		// cleared it.
		if (shader != null) {
			shader.onTextureInvalidate();
		}
	}

	@Override
	public void updateSize(float width, float height) {
		loadBitmaps(width, height);
	}
}
