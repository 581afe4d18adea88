package com.elrilia.nextlauncher.widget.calendar.render;

import com.go.gl.graphics.RenderContext;
import com.go.gl.graphics.TextureManager;
import com.go.gl.graphics.TextureShader;
import com.elrilia.nextlauncher.widget.calendar.DefaultShader;
import com.elrilia.nextlauncher.widget.calendar.CalendarShader;

/**
 * 日历渲染器的基类
 */
public abstract class BaseCalendarRenderer {

	/**
	 * 当前渲染器所使用的着色器类型，是默认还是定制
	 */
	protected boolean defaultShader;

	/**
	 * 纹理着色器，用于绘制纹理的扩展类
	 */
	protected TextureShader shader;

	/**
	 * 通知渲染器重新加载像素
	 */
	public void reload() {
	}

	/**
	 * 判断渲染器当前是否使用默认着色器
	 * 
	 * @return true:默认着色器；false：定制着色器
	 */
	public boolean isDefaultShader() {
		// Set only by subclasses when they pick a shader; before the first load it is false even
		// though no shader exists.
		return defaultShader;
	}

	/**
	 * 获取当前渲染器使用的纹理着色器
	 * 
	 * @return TextureShader
	 */
	public TextureShader getShader() {
		return shader;
	}

	/**
	 * 注册纹理着色器，自动注册纹理刷新监听
	 * 
	 * @param shader
	 *            TextureShader
	 */
	protected void registerShader(TextureShader shader) {
		// The parameter is registered, not the field; callers assign the field first so
		// unregisterShader later removes the same instance.
		if (shader != null) {
			// Only registered while non-null, so the texture manager can tell the shader when
			// textures are reset; pair every register with unregisterShader before replacing the
			// field.
			TextureManager.getInstance().registerTextureListener(shader);
		}
	}

	/**
	 * 取消着色器注册
	 */
	protected void unregisterShader() {
		// Unregisters whatever the field currently holds, so call it before overwriting shader, or
		// the old listener stays registered.
		if (shader != null) {
			TextureManager.getInstance().unRegisterTextureListener(shader);
		}
	}

	/**
	 * 为当前渲染器绑定上默认着色器，并把在着色器需要的纹理像素加载出来，提供绘制使用
	 * 
	 * @param context
	 *            RenderContext
	 * @return 当前渲染器绑定上的着色器，有可能为null，使用前需要检查
	 */
	public abstract DefaultShader bindDefaultShader(RenderContext context);

	/**
	 * 为当前渲染器绑定上定制着色器，并把在着色器需要的纹理像素加载出来，提供绘制使用
	 * 
	 * @param context
	 *            RenderContext
	 * @return 当前渲染器绑定上的着色器，有可能为null，使用前需要检查
	 */
	public abstract CalendarShader bindCustomShader(RenderContext context);

	/**
	 * 设置日历的大小，告诉渲染器实际使用的日历是多大的。
	 * 
	 * @param width
	 *            日历的宽度
	 * @param height
	 *            日历的高度
	 */
	public abstract void setSize(float width, float height);

	/**
	 * 告知当前使用的纹理着色器，纹理需要重新加载
	 */
	public abstract void invalidateTextures();

	/**
	 * 渲染器的回收
	 * 
	 * @param purge
	 *            是否彻底释放（如同时清空全部缓存）
	 */
	public abstract void recycle(boolean purge);

	/**
	 * 按给定大小重新加载纹理
	 */
	public abstract void updateSize(float width, float height);
}
