package com.elrilia.nextlauncher.widget.calendar.settings;

/**
 * 根据对应widget界面的参数变更，调用onSettingsChanged方法，以便及时的更新数据。
 * <p>注意:实现本接口时对应的方法应该迅速完成，以便尽快的释放资源且不阻塞应用。</p>
 */
public interface SettingsListener {
    /**
     * 
     * 日历widget参数变化时的回调函数。
     */
    public void onSettingsChanged();
}
