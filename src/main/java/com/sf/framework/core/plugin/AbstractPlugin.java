package com.sf.framework.core.plugin;

import com.sf.framework.log.Logger;
import com.sf.framework.log.LoggerFactory;

import javax.swing.ImageIcon;

/**
 * @ClassName :插件唯一实现的顶层类
 * 
 *            所有插件，必须继承该类。
 * 
 */
public abstract class AbstractPlugin
{
    protected Logger logger = LoggerFactory.getLogger(this.getClass());

    protected String jarName;

    protected JarResourceProvider jarResourceProvider;

    /**
     * @return the jarName
     */
    public String getJarName()
    {
        return jarName;
    }

    /**
     * @param jarName the jarName to set
     */
    public void setJarName( String jarName )
    {
        this.jarName = jarName;
    }

    /**
     * @return the jarResourceProvider，首次调用时创建
     */
    public JarResourceProvider getJarResourceProvider()
    {
        // Created once, on first call, with the jarName current at that moment. A later setJarName
        // does not rebuild it, so the name must be set before the first resource lookup.
        if ( jarResourceProvider == null )
        {
            jarResourceProvider = new JarResourceProvider( getJarName() );
        }
        return jarResourceProvider;
    }

    /**
     * @功能: 获取ImageIcon
     * @参数: @param imgFile
     * @参数: @return
     * @返回: ImageIcon
     */
    public ImageIcon getImageIcon( String imgFile )
    {
        return getJarResourceProvider().getImageIcon( imgFile );
    }

    /**
     * @return 插件任务实现，默认为null
     */
    public String[][] getPluginTaskImpl()
    {
        // Null means the plugin has no tasks, so callers must handle a null result.
        return null;
    }

    /**
     * 缓存插件界面，默认不做任何处理
     */
    public void cacheUI()
    {
    }

}
