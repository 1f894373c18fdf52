/*
 * Works as a registry that builds implementations by reflection. Entries are looked up by
 * component name, then by interface name, then by implementation type. intImplerConfig stores an
 * interface map for a component, replacing any earlier one. getImpl then walks those maps and
 * either calls a no-argument constructor or invokes a named method.
 */
package com.jh.c6.common.util;

import java.lang.reflect.Method;
import java.util.HashMap;

public class ReflectionUtils {
	/*** 框架管理:该Map用来保存 框架里 所有的所有实现的名称以及 接口 以及 实现类  之间的求*/
	private HashMap<String,HashMap<String,Impler>> ComponentMap= new HashMap<String,HashMap<String,Impler>>();
	/*** ReflectionUtils的单实例*/
	private static ReflectionUtils instance = null;
	private ReflectionUtils(){
		
	}
	/******
	 * @return 框架管理类的单实例
	 */
	public static ReflectionUtils getInstance(){
		// Lazy creation without locking; the first call creates the single instance.
		if(instance==null){
			instance=new ReflectionUtils();
		}
		return instance;
	}
	/****
	 * 初始化配置解析器
	 * @param ComponentName
	 * @param implers
	 */
	protected void intImplerConfig(String ComponentName,HashMap<String,Impler> implers){
		if(ComponentMap!=null){
			ComponentMap.put(ComponentName, implers);
		}
	}
	/******
	 * 
	 * @param ComponentName 组件名称:例如:CommonIOC,Group(群聊模块)...
	 * @param imterfaceName 接口名称
	 * @param implType 具体实现类
	 * @return Object 返回根据条件设置好的实例
	 */
	public Object getImpl(String ComponentName,String imterfaceName,String implType){
		Object o = null;
		try {
			if(ComponentMap!=null&&ComponentMap.containsKey(ComponentName)){
				// 获取对应该模块下所有的实现
				HashMap<String,Impler> implers=ComponentMap.get(ComponentName);
				if(implers.containsKey(imterfaceName)){
					// 获取对应该模块下的接口
					Impler impler=implers.get(imterfaceName);
					// The Impler stored under the key must report the same interface name, or null
					// is returned.
					if(imterfaceName.equals(impler.getInterfaceName())){
						// 获取对应该模块下的实现的列表
						HashMap<String,Impl> Impls=impler.getImplers();
						Impl impl=null;
						// 获取默认的实现
						if(implType==null && Impls.containsKey("default")){
							impl=Impls.get("default");
						}else if(Impls.containsKey(implType)){
							// 获取指定的实现
							impl=Impls.get(implType);
						}
						// 构造方法
						String constructionMethod=impl.getConstructionMethod();
						// 所属类
						String implement=impl.getImplement();
						// Example: an empty method name with implement "a.B" builds new B(); a
						// method name "getInstance" calls B.getInstance() with no arguments and
						// returns its result.
						if(constructionMethod.equals("")){
							o=Class.forName(implement).newInstance();
						}else{
							Class<?> c=Class.forName(implement);
							Method method=c.getDeclaredMethod(constructionMethod);
							o=method.invoke(c);
						}
					}
				}
			}
		} catch (Exception e) {
			// Any failure during lookup or reflection is only printed, and the caller gets null.
			e.printStackTrace();
		}
		return o;
	}
}
