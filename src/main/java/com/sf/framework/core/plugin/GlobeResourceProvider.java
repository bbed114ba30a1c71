/*
 * Holds the application-wide message bundle and JavaFX image cache in static fields, both set by
 * initResourceBundle. That call must come before getFXImage, which dereferences the image cache
 * without a null check, while getMessage simply returns the key until the bundle exists. AWT Image
 * and ImageIcon lookups go to the classpath images folder on every call, without caching.
 * getMessageFilename builds bundle file names from the current application language, with the
 * _en_US file as fallback. JarResourceProvider reuses that naming and delegates here when a plugin
 * lacks a message or image.
 */
package com.sf.framework.core.plugin;

import com.sf.framework.core.content.ApplicationContent;
import com.sf.framework.core.content.SystemContent;
import com.sf.framework.log.LoggerFactory;
import com.sf.framework.util.resource.ResourceUtil;
import com.sf.framework.util.system.ISystemConstnat;

import java.awt.Image;
import java.awt.Toolkit;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;

/**
 * @ClassName :全局的Resource类。
 */
public class GlobeResourceProvider
    implements ISystemConstnat
{
    /**
     * 国际化资源
     */
    private static ResourceBundle resourceBundle;

    /**
     * Stays null until initResourceBundle runs; getFXImage reads it unchecked, so calling that
     * method earlier throws NullPointerException.
     */
    private static ImageResource imageResource;

    /**
     * 构造函数
     */
    private GlobeResourceProvider()
    {
    }

    /**
     * @功能: 初始化Resource
     * @返回: void
     */
    public static void initResourceBundle()
    {
        //国际化资源的初始化
        resourceBundle = getResourceBundle( "com/sf/framework/META-INF/i18n/message" );
        // 插件中JavaFX图片资源的初始化载入内存
        try
        {
            // The folder is resolved through SystemContent's class; if it is absent, url is null
            // and the next line throws, which the catch below turns into an empty cache.
            URL url = SystemContent.class.getResource( "/com/sf/framework/META-INF/images" );
            // A folder packed in a jar, e.g. a URL starting "jar:file:/p/app.jar!/", cannot be
            // walked as a File, so its entries are listed by classpath; otherwise the URL is
            // walked as a directory on disk.
            if ( url.toExternalForm().startsWith( "jar:file:" ) )
            {
                imageResource = new ImageResource( "com/sf/framework/META-INF/images" );
            }
            else
            {
                imageResource = new ImageResource( url );
            }
        }
        catch ( Exception e )
        {
            // Any failure leaves an empty cache, so getFXImage still works and loads images one by
            // one on demand.
            imageResource = new ImageResource();
        }

    }

    /**
     * Resolves the name on each call with no cache and returns null when the classpath has no such
     * image.
     */
    public static Image getImage( final String imgName )
    {
        ClassLoader classLoader = GlobeResourceProvider.class.getClassLoader();
        String path = "com/sf/framework/META-INF/images/" + imgName;
        URL url = classLoader.getResource( path );
        if ( url == null )
        {
            return null;
        }
        return Toolkit.getDefaultToolkit().createImage( url );
    }

    /**
     * @功能: 获取FX的Image
     * @param imgName
     * @返回: Image
     */
    public static javafx.scene.image.Image getFXImage( final String imgName )
    {
        javafx.scene.image.Image image = null;
        // The lookup key is the name exactly as given; a miss falls through to a package URL
        // lookup.
        image = imageResource.get( imgName );
        if ( null == image )
        {
            URL url =
                SystemContent.getPackageURL( "framework", "images/" + imgName );
            if ( null != url )
            {
                image = new javafx.scene.image.Image( url.toExternalForm() );
                if ( null != image && !image.isError() )
                {
                    // Only images that loaded without error are cached, so a failed image is
                    // loaded again on the next call.
                    imageResource.put( imgName, image );
                }
            }
        }
        return image;
    }

    /**
     * 根据name从工作目录下的'images'目录获取图片
     * 
     * @param name 图片文件的名称包括后缀
     * @return 图片文件的URL【user.dir/images下】
     */
    public static URL getImageURL( String name )
    {
        // Resolved against the working directory, not the classpath. For example, "a.png" becomes
        // user.dir + "/images/a.png"; null when there is no such file.
        String path = System.getProperty( "user.dir" ) + "/images/" + name;
        URL url = ResourceUtil.getURL( path );
        // The isFile check rejects directories and nonexistent files even when a URL could be
        // built.
        if ( url == null || !new File( path ).isFile() )
        {
            return null;
        }
        return url;
    }

    /**
     * @功能: 获取imageIcon
     * @参数: @param imgName
     * @参数: @return
     * @返回: ImageIcon
     */
    public static ImageIcon getImageIcon( String imgName )
    {

        ClassLoader classLoader = GlobeResourceProvider.class.getClassLoader();
        String path = "com/sf/framework/META-INF/images/" + imgName;
        URL url = classLoader.getResource( path );
        if ( url == null )
        {
            return null;
        }
        return new ImageIcon( url );
    }

    /**
     * 根据key从国际化资源中获取message
     * 
     * @param key 资源文件prefix.prop中的key
     * @return 资源文件的内容,如果没有则key自身
     */
    public static String getMessage( final String key )
    {
        // Before initResourceBundle has run, or when no bundle file was found, every key comes
        // back unchanged.
        if ( resourceBundle == null )
        {
            return key;
        }
        try
        {
            return resourceBundle.getString( key );
        }
        catch ( MissingResourceException ex )
        {
            // ignore
        }
        return key;
    }

    /**
     * 根据key从国际化资源中获取message,并填充参数
     * 
     * @param key 资源文件prefix.prop中的key
     * @param args 资源文件prefix.prop中的key中各变量参数
     * @return 资源文件的内容,如果没有则key自身
     */
    public static String getMessage( final String key, final Object... args )
    {
        if ( resourceBundle == null )
        {
            return key;
        }
        try
        {
            String message = resourceBundle.getString( key );
            // For example, the pattern "Hello {0}" with args "Bob" gives "Hello Bob"; only a
            // missing key is caught, so an IllegalArgumentException from a malformed pattern
            // reaches the caller.
            return MessageFormat.format( message, args );
        }
        catch ( MissingResourceException ex )
        {
            // ignore
        }
        return key;
    }

    /**
     * Loads one properties file directly instead of via ResourceBundle.getBundle, so there is no
     * parent chain: a key missing from the language file is not looked up in the _en_US file.
     */
    public static ResourceBundle getResourceBundle( String messageBase )
    {
        ResourceBundle resourceBundle = null;
        ClassLoader classLoader = GlobeResourceProvider.class.getClassLoader();

        // With base "com/sf/framework/META-INF/i18n/message" and language "zh_CN", this tries
        // "..._zh_CN.properties" first and then "..._en_US.properties".
        String pathName = getMessageFilename( messageBase, false );
        URL url = classLoader.getResource( pathName );
        if ( url == null )
        {
            pathName = getMessageFilename( messageBase, true );
            url = classLoader.getResource( pathName );
        }
        if ( url == null )
        {
            return null;
        }
        try ( InputStream in = url.openStream() )
        {
            resourceBundle = new PropertyResourceBundle( in );
        }
        catch ( IOException e )
        {
            // A read failure is logged and null is returned, so callers fall back to returning
            // keys.
            LoggerFactory.getLogger( GlobeResourceProvider.class ).error( e, "获取全局资源异常！" );
        }
        return resourceBundle;
    }

    /**
     * 消息资源文件
     * 
     * @return 资源文件对象
     */
    public static ResourceBundle getResourceBundle()
    {
        return resourceBundle;
    }

    /**
     * 国際化
     * 
     * @param messageBase 资源文件名
     * @param defaultFile 是否默认
     * @return 资源文件的完整名称
     */
    static String getMessageFilename( final String messageBase, boolean defaultFile )
    {
        String language = getLanguage();
        // A null language goes straight to the _en_US file; when the language is "en_US", both
        // attempts name the same file.
        if ( defaultFile || language == null )
        {
            return messageBase.concat( "_en_US.properties" );
        }
        StringBuilder builder = new StringBuilder();
        builder.append( messageBase ).append( "_" ).append( language ).append( ".properties" );
        return builder.toString();
    }

    /**
     * 获取当前语言
     * 
     * @return
     */
    public static String getLanguage()
    {
        return ApplicationContent.getInstance().getLanguage();
    }
}
