package com.fr.stable.file;

import com.fr.stable.xml.XMLReadable;
import com.fr.stable.xml.XMLWriter;

import java.io.InputStream;
import java.io.Serializable;

/**
 * 管理文件或者在某个文件中内容的工厂类.
 *
 */
public interface XMLFileManagerProvider extends XMLWriter, XMLReadable, Serializable {
    /**
     * The same constant for every implementation, so it identifies this interface rather than any
     * particular file.
     */
    public static final String MARK_STRING = "XMLFileManagerProvider";

    /**
     * 标识文件的名字
     * @return 文件名
     */
    public abstract String fileName();

    /**
     * 读取XML文件。
     * @return 是否读出文件
     */
    public abstract boolean readXMLFile();

    /**
     * 通过流读取配置。
     * @param in 输入流
     * @throws Exception 读取XML文件过程中产生的异常
     */
    public abstract void readFromInputStream(InputStream in) throws Exception;
    
    
    /**
     * 跨域广播XML节点修改消息
     */
    public abstract void broadcastNodeChange();
}
