/*
 * Keeps a process-wide registry in one replaceable singleton. It maps string keys to objects,
 * classes, object lists, XML prototypes, weblet classes, script and style file lists, and locale
 * directories. Static register methods write into the current instance's maps, and the matching
 * get or create methods read them back, checking the requested supertype and falling back to null
 * or a default. A stored class can become an object by no-arg construction, by a static
 * getInstance call, or by a constructor chosen from argument types. When the servlet stops, the
 * file containers are closed and the instance is replaced, so every earlier registration is
 * dropped.
 */
package com.fr.stable.bridge;

import com.fr.stable.StableUtils;
import com.fr.stable.bridge.container.JavaScriptFilesContainer;
import com.fr.stable.bridge.container.StyleFileContainer;
import com.fr.stable.plugin.ExtraClassManagerProvider;
import com.fr.stable.web.ServletContext;
import com.fr.stable.web.ServletContextAdapter;
import com.fr.stable.web.Weblet;
import com.fr.stable.xml.XMLable;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 工厂类
 */
public class StableFactory {
	/**
	 * Every static method reads this field at call time, so after a servlet stop callers see the
	 * new empty registry.
	 */
	private static StableFactory instance = new StableFactory();

	static{
		// The listener is added once, when the class loads, so registrations have to be made again
		// after each stop.
		ServletContext.addServletContextListener(
			new ServletContextAdapter() {
				public void onServletStart() {
					if(instance == null){
						instance = new StableFactory();
					}
				}

				public void onServletStop() {
					// The containers are closed before the swap, so the old instance releases them
					// before it is discarded.
					instance.javaScriptFilesContainer.close();
					instance.styleFileContainer.close();
					instance = new StableFactory();
				}
			}
		);
	}

	public static StableFactory getInstance() {
		return instance;
	}


	private Map<String, XMLable> xmlMap = new HashMap<String, XMLable>();

	// webLet的集合.
	private Map<String, Class> webletMap = new HashMap<String, Class>();

	// Locale的文件目录集合
	private Set<String> localeFileDirSet = new LinkedHashSet<String>();

	// js文件容器
	private JavaScriptFilesContainer javaScriptFilesContainer = new JavaScriptFilesContainer();

	// js文件容器 合并输出版
	private Map<String, Aggregate> javascriptFilesAggregate = new HashMap<String, Aggregate>();

	// 风格文件容器
	private StyleFileContainer styleFileContainer = new StyleFileContainer();

	// 标记过的对象Map
	private Map<String, Object> markedMap = new HashMap<String, Object>();
	
	// 被标记过的class对象的集合.
	private Map<String, Class<?>> markedClassMap = new HashMap<String, Class<?>>();

	// 被标记的对象链集合
	private Map<String, List<Object>> markedLinkedListMap = new HashMap<String, List<Object>>();

	private ExtraClassManagerProvider extraClassManagerProvider = null;


	private StableFactory() {
	}

	/**
	 * 注册标记对象
	 * @param markKey ——- String
	 * @param object ——- Object
	 */
	public static void registerMarkedObject(String markKey, Object object) {
		instance.markedMap.put(markKey, object);
	}

	/**
	 * 得到标记过的对象
	 * @param markKey 标记key
	 * @return 被标记过的对象
	 */
	public static <T> T getMarkedObject(String markKey, Class<? extends T> clazz) {
		return getMarkedObject(markKey, clazz, null);
	}

	/**
	 * A missing key and an object of the wrong type both return defaultObj, so callers cannot tell
	 * the two cases apart.
	 */
	public static <T> T getMarkedObject(String markKey, Class<? extends T> clazz, T defaultObj) {
		Object obj = instance.markedMap.get(markKey);
		if(obj == null) {
			return defaultObj;
		}
		if(StableUtils.objectInstanceOf(obj, clazz)){
			return (T)obj;
		} else {
			return defaultObj;
		}
	}

	/**
	 * 注册一个类
	 * @param markKey
	 */
	public static void registerMarkedClass(String markKey, Class<?> clazz) {
		instance.markedClassMap.put(markKey, clazz);
	}

	/**
	 * 通过key值取得一个类
	 * @param markKey
	 * @return
	 */
	public static <T> Class<? extends T> getMarkedClass(String markKey, Class<T> superClazz){
		// Returns null both when the key is unknown and when the stored class is not a subtype of
		// superClazz by StableUtils.classInstanceOf.
		Class<?> clazz = instance.markedClassMap.get(markKey);
		if(clazz == null) {
			return null;
		} else{
			if(StableUtils.classInstanceOf(clazz, superClazz)){
				return (Class<? extends T>)clazz;
			} else {
				return null;
			}
		}
	}

	public static <T> T getMarkedInstanceObjectFromClass(String markKey, Class<? extends T> clazz) {
		return getMarkedInstanceObjectFromClass(markKey, clazz, null);
	}

	/**
	 * 通过key值取得一个类并作相应的创建
	 * @param markKey
	 * @param clazz 指定父类
	 * @param defaultObj 如果出现异常的时候,是否要返回一个defaultObj
	 * @return 创建出来的类的实例,如果有异常则返回defaultObj.
	 */
	public static <T> T getMarkedInstanceObjectFromClass(String markKey, Class<? extends T> clazz, T defaultObj){
		// Each call builds a new instance through the class's public no-arg constructor, and any
		// exception from construction falls through to defaultObj.
		Class<?> findClass = instance.markedClassMap.get(markKey);
		if(findClass == null) {
			return defaultObj;
		}
		if(StableUtils.classInstanceOf(findClass, clazz)){
			try{
				return (T)findClass.newInstance();
			} catch (Exception e){

			}
		}
		return defaultObj;
	}

	/**
	 * 只创建一次的静态类.
	 * @param markKey
	 * @param clazz 指定父类
	 * @return
	 */
	public static <T> T getStaticMarkedInstanceObjectFromClass(String markKey, Class<? extends T> clazz){
		Class findClass = instance.markedClassMap.get(markKey);
		if(findClass == null) {
			return null;
		}
		if(StableUtils.classInstanceOf(findClass, clazz)){
			try{
				// Calls the class's own declared no-arg getInstance. The class object passed to
				// invoke is ignored for a static method, and a missing method or a failed call
				// gives null.
				return (T)findClass.getDeclaredMethod("getInstance").invoke(findClass);
			} catch (Exception e){

			}
		}
		return null;
	}

	/**
	 * 如果是原生类型会用TYPE获取真正类型.
	 * @param markKey 标记key
	 * @param args 参数数组
	 * @return 对象
	 */
	public static <T> T getMarkedInstanceObjectFromClass(String markKey, Object[] args, Class<? extends T> clazz) {
		return getMarkedInstanceObjectFromClass(markKey, args, new HashMap<String, Class>(), clazz, null);
	}

	public static <T> T getMarkedInstanceObjectFromClass(String markKey, Object[] args, HashMap<String, Class> paramClassMap, Class<? extends T> clazz){
		return getMarkedInstanceObjectFromClass(markKey, args, paramClassMap, clazz, null);
	}

	/**
	 * 如果是原生类型会用TYPE获取真正类型.
	 * @param markKey 标记key
	 * @param args 参数数组
	 * @param paramClassMap 参数的类型(决定调用哪个Constructor)
	 * @param clazz 父类
	 * @param defaultObj 默认对象
	 * @return 对象
	 */
	public static <T> T getMarkedInstanceObjectFromClass(String markKey, Object[] args, HashMap<String, Class> paramClassMap,
														Class<? extends T> clazz, T defaultObj){
		Class<?> findClass = instance.markedClassMap.get(markKey);
		if(findClass == null) {
			return defaultObj;
		}
		if(StableUtils.classInstanceOf(findClass, clazz)){
			try{
				// Each parameter type comes from paramClassMap under its string index, such as "0"
				// for the first argument, or else from the argument's runtime class, and then
				// passes through dealWithPrimitvie. Example: args {Integer 5, "a"} with an empty
				// map look up the constructor (int, String). A null argument with no map entry
				// fails here and, like a missing constructor, comes out as the RuntimeException
				// below.
				int len = args.length;
				Class[] classSeq = new Class[len];
				for(int i = 0; i < len; i++){
					Class c = paramClassMap.get(String.valueOf(i));
					classSeq[i] = dealWithPrimitvie(c == null? args[i].getClass() : c);
				}
				Constructor<? extends T> ctor = (Constructor<? extends T>) findClass.getConstructor(classSeq);
				return ctor.newInstance(args);
			} catch (Exception e){
				throw new RuntimeException("Class not found : " + e.getMessage());
			}
		}

		return defaultObj;
	}

	/**
	 * 如果传递过来的是基本类，那把它转成其类型。
	 * @param clazz class
	 * @return dealWithPrimitvie
	 */
	private static Class<?> dealWithPrimitvie(Class<?> clazz){
		try{
			// Reads the public static TYPE field that the wrapper classes define, so Integer.class
			// gives int.class. A class without that field makes getField throw, so it comes back
			// unchanged; String.class stays String.class.
			return clazz == null? null : ((Class<?>)clazz.getField("TYPE").get(null));
		} catch (Exception e){
			return clazz;
		}
	}

	/**
	 * 得到标记过的一系列对象. 如果用的都是一串class，它只是没新建而已，
	 * @param markKey 标记key
	 * @return 对象
	 */
	public static <T> T[] getMarkedObjectsFromCollection(String markKey, Class<? extends T> clazz) {
		List<Object> collection = instance.markedLinkedListMap.get(markKey);
		if(collection == null){
			// An unknown key gives an empty array whose component type is clazz, never null.
			return (T[]) Array.newInstance(clazz, 0);
		}
		// The array has exactly the list's size, so toArray fills and returns it. An element that
		// is not assignable to clazz makes the store fail with ArrayStoreException.
		return collection.toArray((T[])Array.newInstance(clazz, collection.size()));
	}

	/**
	 * 标记一个对象,放到链集合中
	 * @param markKey 标记key
	 * @param o 对象
	 */
	public static void registerMarkedObjectToCollection(String markKey, Object o) {
		// The list for a key is created on its first registration, and later calls append to it,
		// keeping order and duplicates.
		List<Object> collection = instance.markedLinkedListMap.get(markKey);
		if(collection == null){
			collection = new LinkedList<Object>();
			instance.markedLinkedListMap.put(markKey, collection);
		}
		collection.add(o);
	}

	/**
	 * 标记一系列对象,放到链集合中
	 * @param markKey 标记key
	 * @param objects 对象数组
	 */
	public static void registerMarkedObjectToCollection(String markKey, Object[] objects) {
		List<Object> collection = instance.markedLinkedListMap.get(markKey);
		if(collection == null){
			collection = new LinkedList<Object>();
			instance.markedLinkedListMap.put(markKey, collection);
		}
		for(Object o : objects){
			collection.add(o);
		}
	}

	/**
	 * 注册XMLable对象.
	 * @param xmlKey xml标识
	 * @param xmlable Xml对象
	 */
	public static void registerXMLDescription(String xmlKey, XMLable xmlable) {
		instance.xmlMap.put(xmlKey, xmlable);
	}

	/**
	 * 创建出xml对象. 直接作clone
	 * @param xmlTag xml标识
	 * @return XMLable Xml对象
	 */
	public static XMLable createXmlObject(String xmlTag) {
		XMLable xmlObject = instance.xmlMap.get(xmlTag);
		
		if (xmlObject != null) {
			try {
				// Each call returns a clone of the registered prototype, so a caller can change it
				// without touching the stored one. A CloneNotSupportedException leads to null,
				// while an unknown tag throws.
				return (XMLable) xmlObject.clone();
			} catch (CloneNotSupportedException e) {
			}

		} else {
			throw new RuntimeException("Class not found : " + xmlTag);
		}

		return null;

	}

	public static String[] getJavaScriptFiles(String key) {
		return instance.javaScriptFilesContainer.getJavaScriptFiles(key);
	}

	public static void registerJavaScriptFiles(String key, String[] javaScriptFiles) {
		instance.javaScriptFilesContainer.registerJavaScriptFiles(key, javaScriptFiles);
	}


	public static Aggregate getJavaScriptAggregate(String key) {
		return instance.javascriptFilesAggregate.get(key);
	}

	/**
	 * Only the first registration for a key builds the Aggregate, and later calls with the same
	 * key leave its files and transmitter unchanged.
	 */
	public static void registerJavaScriptFiles(String key, String[] javaScriptFiles, Transmitter transmitter) {
		Aggregate aggregate = instance.javascriptFilesAggregate.get(key);
		if(aggregate == null){
			aggregate = new Aggregate(javaScriptFiles, transmitter);
			instance.javascriptFilesAggregate.put(key, aggregate);
		}
	}

	public static String[] getStyleFiles(String key) {
		return instance.styleFileContainer.getStyleFiles(key);
	}

	public static void registerStyleFiles(String key, String[] styleFiles) {
		instance.styleFileContainer.registerStyleFiles(key, styleFiles);
	}

	public static String[] getLocaleFiles() {
		return instance.localeFileDirSet.toArray(new String[instance.localeFileDirSet.size()]);
	}

	/**
	 * The set keeps first-insertion order and ignores a directory that is already present.
	 */
	public static void registerLocaleFile(String[] localeFileDirs) {
		for(String localeDir : localeFileDirs) {
			instance.localeFileDirSet.add(localeDir);
		}
	}

	public static Class getRegisteredClass(String key){
		// Passing Object.class accepts any stored class, so this returns null only for an unknown
		// key.
		return (getMarkedClass(key, Object.class));

	}

	public static void registerWeblet(String weblet, Class c) {
		instance.webletMap.put(weblet, c);
	}

	public static Weblet createWeblet(String weblet, String tplPath) {
		return createWeblet(weblet, tplPath, null);
	}

	/**
	 * Builds a new weblet on each call with the no-arg constructor and gives it the template path
	 * and parameter map. An unknown name or any failure, including a class that is not a Weblet,
	 * returns null.
	 */
	public static Weblet createWeblet(String weblet, String tplPath, Map map) {
		Class c = instance.webletMap.get(weblet);
		if(c != null) {
			try{
				Weblet subWeblet = (Weblet) c.newInstance();
				subWeblet.setTplPath(tplPath);
				subWeblet.setParameterMap(map);
				return subWeblet;
			}catch (Exception e){

			}
		}

		return null;
	}

	/**
	 * 通过反射取得插件定义的ExtraClassManager
	 * @return 得到ExtraClassManager对象
	 */
	public static ExtraClassManagerProvider getExtraClassManager(){
		// The provider is loaded lazily, by reflection, from the plugin class's static
		// getInstance. If loading fails the field stays null, so the next call tries again.
		if(instance.extraClassManagerProvider == null){
			synchronized (StableFactory.class) {
				try{
					Class clazz = Class.forName("com.fr.plugin.ExtraClassManager");
					Method getInstanceMethod = clazz.getMethod("getInstance");
					instance.extraClassManagerProvider = (ExtraClassManagerProvider)getInstanceMethod.invoke(clazz);
				}catch(Exception e){

				}
			}
		}
		return instance.extraClassManagerProvider;
	}
}
