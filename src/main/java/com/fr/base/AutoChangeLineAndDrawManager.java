/*
 * Holds the AutoChangeLineAndDrawProcess plugin object in a static field. The field is filled when
 * the class loads, again after plugins are read, and again whenever the active state of a plugin
 * registered under that interface name changes. getProcess hands out whatever the latest lookup
 * found, which may be null.
 */
package com.fr.base;

import com.fr.general.GeneralContext;
import com.fr.stable.bridge.StableFactory;
import com.fr.stable.fun.AutoChangeLineAndDrawProcess;
import com.fr.stable.plugin.ExtraClassManagerProvider;
import com.fr.stable.plugin.PluginReadListener;
import com.fr.stable.plugin.event.AutoRegisterPluginActiveListener;
import com.fr.stable.plugin.event.PluginChangeEvent;

public class AutoChangeLineAndDrawManager {
	private static AutoChangeLineAndDrawProcess process;
	
	static {
		GeneralContext.addPluginReadListener(new PluginReadListener() {
			@Override
			public void success(Status status) {
				process = initProcess();
			}
		});
		
		new AutoRegisterPluginActiveListener() {
			@Override
			protected RegisterInfo registerInfo() {
				return new RegisterInterface(new String[]{"AutoChangeLineAndDrawProcess"});
			}
			
			@Override
			public void pluginActiveStateChanged(PluginChangeEvent evt) {
				process = initProcess();
			}
			@Override
			public int priority() {
				return 0;
			}
		};
		
		process = initProcess();
	}
	
	/**
	 * Stays null when no ExtraClassManager is marked. Otherwise the cast throws if the object
	 * registered under that key has another type.
	 */
	private static AutoChangeLineAndDrawProcess initProcess() {
		ExtraClassManagerProvider extraClassManager = StableFactory.getMarkedObject("ExtraClassManager", ExtraClassManagerProvider.class);
	    AutoChangeLineAndDrawProcess process = null;
		if (extraClassManager != null) {
	        process = (AutoChangeLineAndDrawProcess)extraClassManager.getSingle("AutoChangeLineAndDrawProcess");
	    }
		return process;
	}
	
	public static AutoChangeLineAndDrawProcess getProcess() {
		return process;
	}
}
