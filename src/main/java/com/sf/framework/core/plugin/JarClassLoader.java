package com.sf.framework.core.plugin;

import com.sf.framework.core.content.ApplicationContent;
import com.sf.framework.log.Logger;
import com.sf.framework.log.LoggerFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collection;

/**
 * @ClassName 自定义的jar包加载器
 */
public class JarClassLoader extends ClassLoader
{
    /**
     * jar文件路径
     */
    private String jarFile;
    /**
     * 日志
     */
    private static final Logger logger = LoggerFactory.getLogger( JarClassLoader.class );

    /**
     * @param parent 父类加载器
     * @param jarFile jar文件路径
     */
    public JarClassLoader( ClassLoader parent, String jarFile )
    {
        super( parent );
        this.jarFile = jarFile;
    }

    /**
     * 寻找Class
     * 
     * @param name Class的名称：由全路径和ClassName组成
     * @return Class对象
     */
    @Override
    public Class<?> findClass( String name )
        throws ClassNotFoundException
    {
        Class<?> resultClass = null;
        //1、加载byte内容
        String pathName = name.replace( '.', '/' );
        // Reached only after the parent loader fails. With findAll true, a miss either finds bytes
        // in another plugin jar or throws, so data is not null here.
        byte[] data = loadClassData( pathName, true );//pathName 类的com.开头的类名
        //2、获取class
        resultClass = defineClass( name, data, 0, data.length );
        return resultClass;
    }

    /**
     * 加载Class文件的byte内容。
     * 
     * @param name Class的名称：由全路径和ClassName组成
     * @param findAll 本jar包中找不到时是否在其他类加载器中寻找
     * @return byte数组
     */
    public byte[] loadClassData( String name, boolean findAll )
        throws ClassNotFoundException
    {
        InputStream fis = null;
        ByteArrayOutputStream baos = null;
        URL url = null;
        byte[] data = null;
        try
        {
            // 优先从本jar包加载；
            // 如果找不到，然后在全部的JarClassLoader中寻找

            url = new URL( "jar:" + new File( String.valueOf( this.jarFile ) ).toURI() + "!/" + name + ".class" );
            // For jarFile "/p/a.jar" and name "com/x/A", the URL is "jar:file:/p/a.jar!/com/x/A.class"
            // ("jar:file:/C:/p/a.jar!/..." on Windows). A missing entry, or a null jarFile (names
            // from system.jar.names), raises IOException when the stream is opened.
            fis = url.openStream(); //打开流 
            baos = new ByteArrayOutputStream(); //创建写入器 

            byte[] bt = new byte[1024];
            int ch = -1;
            while ( ( ch = fis.read( bt ) ) != -1 )//循环读取文件中的内容
            {
                baos.write( bt, 0, ch );//写到缓冲区  
            }
            data = baos.toByteArray(); //转换成字节数组 
        }
        catch ( IOException e )
        {
            // With findAll false, a miss returns null instead of throwing. That lets
            // loadByClassLoader probe other loaders without them searching all loaders again.
            if ( findAll )
            {
                data = loadByClassLoader( name );
            }
        }
        finally
        {
            try
            {
                if ( baos != null )
                {
                    baos.close();
                }
                if ( fis != null )
                {
                    fis.close();
                }
            }
            catch ( Exception e )
            {
                logger.error( e );
            }
        }
        return data;
    }

    /**
     * 通过ClassLoader得到class
     * 
     * @param name
     * @return
     * @throws ClassNotFoundException
     */
    private byte[] loadByClassLoader( String name )
        throws ClassNotFoundException
    {
        Collection<ClassLoader> classLoaders =
            ApplicationContent.getInstance().getAllClassLoader();
        // The first JarClassLoader that returns bytes wins, in the collection's iteration order.
        // Loaders of other types are skipped.
        for ( ClassLoader loader : classLoaders )
        {
            try
            {
                byte[] bts = null;
                if ( loader instanceof JarClassLoader )
                {
                    bts = ( (JarClassLoader)loader ).loadClassData( name, false );
                }
                if ( bts == null )
                {
                    continue;
                }
                return bts;
            }
            catch ( ClassNotFoundException e )
            {
                logger.error( e, "加载类加载器异常！" );
            }
        }
        // Thrown only when no registered plugin jar holds the class.
        throw new ClassNotFoundException( "Class " + name + " not found." );
    }

    /**
     * 从本Jar包中加载对应的资源
     */
    @Override
    public URL findResource( final String name )
    {
        if ( name == null || name.length() == 0 )
        {
            return null;
        }
        try
        {
            // Opening the entry checks that it exists, so a missing resource gives null and the
            // callers' fallbacks (_en_US bundle, user.dir/images) apply.
            URL url = new URL( "jar:" + new File( String.valueOf( this.jarFile ) ).toURI() + "!/" + name );
            url.openStream().close();
            return url;
        }
        catch ( MalformedURLException ex )
        {
            logger.error( ex, "查找资源异常！" );
        }
        catch ( IOException ex )
        {
            // 本jar包中没有该资源
        }
        return null;
    }

}
