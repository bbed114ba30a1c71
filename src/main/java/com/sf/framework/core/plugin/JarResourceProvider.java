/*
 * Gives one plugin jar access to its messages, images and config files through the class loader of
 * the JarModel registered under jarName, falling back to GlobeResourceProvider. The constructor
 * runs init, so the JarModel must already be registered in ApplicationContent when the provider is
 * built; image and config lookups fetch it again on every call. The message bundle is read once,
 * the image cache starts empty and is filled only by getFXImage, and config files are re-read on
 * each request.
 */
package com.sf.framework.core.plugin;

import com.sf.framework.core.content.ApplicationContent;
import com.sf.framework.core.model.JarModel;
import com.sf.framework.log.Logger;
import com.sf.framework.log.LoggerFactory;

import java.awt.Toolkit;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

import javafx.scene.image.Image;

import javax.swing.ImageIcon;

/**
 * 资源提供类，包含国际化等功能
 * 
 */
public final class JarResourceProvider
{
    /**
     * jar包名称
     */
    private String jarName;
    /**
     * 国际化资源
     */
    private ResourceBundle resourceBundle;
    /**
     * 插件资源缓存
     */
    private ImageResource imageResource;
    /**
     * 日志
     */
    private static final Logger logger = LoggerFactory.getLogger( JarResourceProvider.class );

    /**
     * 构造函数
     * 
     * @param jarName jar包名称
     */
    JarResourceProvider( String jarName )
    {
        // jarName must be set before init, because initResourceBundle uses it to find the
        // JarModel.
        this.jarName = jarName;
        init();
    }

    /**
     * 初始化
     */
    public void init()
    {
        // Calling init again reloads the bundle and discards every cached image.
        resourceBundle = initResourceBundle();
        imageResource = initImageResource();
    }

    /**
     * 获取缓存插件资源
     * 
     * @return
     */
    public ImageResource initImageResource()
    {
        // The cache always starts empty; unlike the global provider, nothing is preloaded from the
        // plugin jar.
        return new ImageResource();
    }

    /**
     * 根据name从'images'目录获取图片，找不到时使用全局图片
     * 
     * @param name 图片文件的名称包括后缀
     * @return 图片文件的URL【images下】
     */
    public URL getImageURL( String name )
    {
        JarModel jarModel = ApplicationContent.getInstance().getJarModel( jarName );
        ClassLoader classLoader = jarModel.getJarClassLoader();
        // The directory and the name are joined by plain concatenation, so any separator has to be
        // part of the directory value.
        String path = jarModel.getImageDirectory() + name;
        URL url = classLoader.getResource( path );
        if ( url == null )
        {
            // The fallback is the images folder under the working directory, not the global
            // classpath images.
            return GlobeResourceProvider.getImageURL( name );
        }
        return url;
    }

    /**
     * 获取FX的Image对象
     * 
     * @param name 图片文件名称
     * @return Image 图片对象
     */
    public Image getFXImage( String name )
    {
        Image image = null;
        // Cache hits are returned at once; misses resolve through getImageURL, which may give a
        // file under the working directory.
        image = imageResource.get( name );
        if ( null != image )
        {
            return image;
        }
        URL url = getImageURL( name );
        if ( url != null )
        {
            image = new Image( url.toExternalForm() );
            // An image that failed to load is still returned but is not cached, so the next call
            // tries again.
            if ( !image.isError() )
            {
                imageResource.put( name, image );
            }
            return image;
        }
        // Null when neither the plugin nor the working directory has the file; the global
        // classpath image cache is not consulted here.
        return image;
    }

    /**
     * 根据name获取Image对象【images下】
     * 
     * @param name 图片的文件的名称包括后缀
     * @return Image
     */
    public java.awt.Image getImage( String name )
    {
        URL url = getImageURL( name );
        if ( url == null )
        {
            // AWT lookups fall back one step further than getImageURL does, to the global
            // classpath images folder.
            return GlobeResourceProvider.getImage( name );
        }
        return Toolkit.getDefaultToolkit().createImage( url );
    }

    /**
     * 根据name从'images'目录加载相关ImageIcon对象
     * 
     * @param name 图片文件的名称包括后缀
     * @return ImageIcon
     */
    public ImageIcon getImageIcon( String name )
    {
        URL url = getImageURL( name );
        ImageIcon imageIcon = null;
        if ( url == null )
        {
            imageIcon = GlobeResourceProvider.getImageIcon( name );
        }
        else
        {
            imageIcon = new ImageIcon( url );
        }
        // An icon whose image failed to load reports a size of -1, so a broken plugin image is
        // replaced by the global icon of the same name, which may itself be null.
        if ( imageIcon != null && ( imageIcon.getIconHeight() == -1 || imageIcon.getIconWidth() == -1 ) )
        {
            imageIcon = GlobeResourceProvider.getImageIcon( name );
        }
        return imageIcon;
    }

    /**
     * 根据key从国际化资源中获取message
     * 
     * @param key 资源文件prefix.prop中的key
     * @return 资源文件的内容,如果没有则key自身
     */
    public String getMessage( final String key )
    {
        // Lookup order is the plugin bundle, then the global bundle, then the key itself.
        if ( resourceBundle == null )
        {
            return GlobeResourceProvider.getMessage( key );
        }
        try
        {
            return resourceBundle.getString( key );
        }
        catch ( MissingResourceException ex )
        {
            return GlobeResourceProvider.getMessage( key );
        }
    }

    /**
     * 根据key从国际化资源中获取message,并填充参数
     * 
     * @param key 资源文件prefix.prop中的key
     * @param args 资源文件prefix.prop中的key中各变量参数
     * @return 资源文件的内容,如果没有则key自身
     */
    public String getMessage( final String key, Object... args )
    {
        if ( resourceBundle == null )
        {
            return GlobeResourceProvider.getMessage( key, args );
        }
        try
        {
            String message = resourceBundle.getString( key );
            // Only a missing key is caught; a malformed pattern throws IllegalArgumentException to
            // the caller.
            return MessageFormat.format( message, args );
        }
        catch ( MissingResourceException ex )
        {
            return GlobeResourceProvider.getMessage( key, args );
        }

    }

    public ResourceBundle getResourceBundle()
    {
        return resourceBundle;
    }

    /**
     * Follows the same two-step language then _en_US lookup as
     * GlobeResourceProvider.getResourceBundle, but uses the plugin's loader and its i18n base
     * name; it returns null on a missing file or a read failure.
     */
    private ResourceBundle initResourceBundle()
    {
        JarModel jarModel = ApplicationContent.getInstance().getJarModel( jarName );
        ClassLoader classLoader = jarModel.getJarClassLoader();
        String pathName = GlobeResourceProvider.getMessageFilename( jarModel.getI18nBaseName(), false );
        URL url = classLoader.getResource( pathName );
        if ( url == null )
        {
            pathName = GlobeResourceProvider.getMessageFilename( jarModel.getI18nBaseName(), true );
            url = classLoader.getResource( pathName );
        }
        if ( url == null )
        {
            return null;
        }
        ResourceBundle resourceBundle;
        try ( InputStream in = url.openStream() )
        {
            resourceBundle = new PropertyResourceBundle( in );
            return resourceBundle;
        }
        catch ( IOException e )
        {
            logger.error( e, "初始化资源(国际化)异常！" );
        }
        return null;
    }

    /**
     * 根据filename从'conf'目录加载相关配置文件
     * 
     * @param filename 配置文件的名称包括.properties等后缀
     * @return 配置文件的URL【conf下】
     */
    public URL getConfigURL( final String filename )
    {
        JarModel jarModel = ApplicationContent.getInstance().getJarModel( jarName );
        ClassLoader classLoader = jarModel.getJarClassLoader();
        // Returns null when the file is absent; unlike the image and message lookups, there is no
        // global fallback.
        URL url = classLoader.getResource( jarModel.getConfigDirectory() + filename );
        return url;
    }

    /**
     * 获取配置文件属性key对应的值
     * 
     * @param filename 配置文件的名称包括.properties等后缀
     * @param key 属性的key
     * @return 配置文件key对应的值
     */
    public String getSysConfig( final String filename, String key )
    {
        // A missing file gives an empty string, but a missing key gives null, so callers see two
        // different results.
        Properties propertyFile = getPorpertyConfig( filename );
        if ( propertyFile == null )
        {
            return "";
        }
        return propertyFile.getProperty( key );
    }

    /**
     * 获取配置文件
     * 
     * @param filename 配置文件的名称包括.properties等后缀
     * @return 配置文件的属性
     */
    public Properties getSysFile( String filename )
    {
        // Null when the file is missing or cannot be read; each call parses the file anew.
        Properties propertyFile = getPorpertyConfig( filename );
        return propertyFile;
    }

    /**
     * 读取配置文件
     * 
     * @return
     */
    public Properties getPorpertyConfig( String fileName )
    {
        JarModel jarModel = ApplicationContent.getInstance().getJarModel( jarName );
        ClassLoader classLoader = jarModel.getJarClassLoader();
        URL url = classLoader.getResource( jarModel.getConfigDirectory() + fileName );
        if ( url == null )
        {
            // A missing file is logged at info level and a read failure at error level; both
            // return null.
            logger.info( "读取" + jarName + "包中的资源文件" + fileName + "失败。" );
            return null;
        }
        try ( InputStream in = url.openStream() )
        {
            Properties properties = new Properties();
            properties.load( in );
            return properties;
        }
        catch ( Exception e )
        {
            logger.error( "读取" + jarName + "包中的资源文件" + fileName + "失败。" + e.getMessage() );
            return null;
        }
    }

}
