/*
 * Base for server modules: start() pushes everything a subclass declares through the abstract
 * getters into global registries, which are StableFactory, ReportDispatcher, WebletFactory and
 * WebUnitManager. It also registers a StableFactoryProducer that re-runs the script and style
 * registration when the message transponder asks for those resource types. Producers are
 * remembered in a per-instance set so that stop() can detach them again. Plugin-supplied services,
 * scripts and styles from ExtraClassManager are merged in at start time.
 */
package com.fr.module;

import com.fr.base.DefaultNameSpace;
import com.fr.general.ModuleContext;
import com.fr.plugin.ExtraClassManager;
import com.fr.stable.ArrayUtils;
import com.fr.stable.bridge.StableFactory;
import com.fr.stable.bridge.event.StableFactoryMessageTransponder;
import com.fr.stable.bridge.event.StableFactoryProducer;
import com.fr.stable.bridge.event.StableFactoryResourceType;
import com.fr.stable.fun.CssFileHandler;
import com.fr.stable.fun.JavaScriptFileHandler;
import com.fr.stable.fun.Service;
import com.fr.stable.web.WebletCreator;
import com.fr.web.core.A.BD;
import com.fr.web.core.ReportDispatcher;
import com.fr.web.factory.WebUnitManager;
import com.fr.web.factory.WebletFactory;

import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

public abstract class ServerModule extends TopModule {
    /**
     * Records every producer added through registerStableFactoryProducer so stop() can remove
     * them; being a set, adding the same producer instance twice keeps one entry.
     */
    private Set<StableFactoryProducer> producers = new HashSet<StableFactoryProducer>();


    public ServerModule() {
    }

    /**
     * 启动
     */
    public void start() {
        super.start();
        StableFactory.registerMarkedObject("com.fr.stable.script.NameSpace", DefaultNameSpace.getInstance());
        // Plugin services come first in the combined array and this module's own services follow.
        ReportDispatcher.registerGroupService((Service[]) ArrayUtils.addAll(ExtraClassManager.getInstance().getServices(), this.service4Register()));

        WebletCreator[] creators = webletCreator4Register();
        // Each creator returned by the subclass is registered one by one; an empty array registers
        // none.
        for (WebletCreator creator : creators) {
            WebletFactory.registerWebletCreator(creator);
        }

        // Publishes an AttachmentIDCreator under a fixed marker name that other code can look up.
        StableFactory.registerMarkedObject("AttachmentIDCreator", new BD());
        registerStableFactoryProducer();

        // These are the same helpers the producer calls from reInject, so the initial registration
        // and any later re-injection register the same sets of files.
        registerJavaScriptFiles();
        registerStyleFiles();
        StableFactory.registerStyleFiles("finereport.css", getCssFiles4WebClient());
        StableFactory.registerStyleFiles("finereport.css", getExtraCssFiles());

        WebUnitManager.getInstance().registerFiles4WebUnitTest(getFiles4WebUnitTest());


        // 最后统一注册本服务器模块的Locale国际化文件
        StableFactory.registerLocaleFile(getLocaleFile());


        // The module is recorded under the ServerModule class name rather than the subclass name.
        ModuleContext.registerStartedModule(ServerModule.class.getName(), this);
    }

    //注册css文件
    private void registerStyleFiles() {
        StableFactory.registerStyleFiles("finereport.css", getCssFiles4WebClient());
        StableFactory.registerStyleFiles("finereport.css", getExtraCssFiles());
    }

    //注册js文件
    private void registerJavaScriptFiles() {
        StableFactory.registerJavaScriptFiles("finereport.js", getFiles4WebClient());
        StableFactory.registerJavaScriptFiles("finereport.js", getExtraJavaScriptFiles());
        StableFactory.registerJavaScriptFiles("finereport.chart.js", getChartFiles4WebClient());
        StableFactory.registerJavaScriptFiles("chart_ie", getChartFiles4IEWebClient());
    }

    /**
     * 注册StableFactory借口生产者，消息侦听器
     *
     * @param producer 生产者
     * @param types    生产资源类型
     */
    protected void registerStableFactoryProducer(StableFactoryProducer producer, StableFactoryResourceType[] types) {
        // The producer is added to the local set as well as to the transponder; without the local
        // record, stop() could not detach it.
        producers.add(producer);
        StableFactoryMessageTransponder.getInstance().addProducer(producer, types);
    }

    /**
     * 停止
     */
    public void stop() {
        // Only the producers are detached here; services, weblets, files and marked objects
        // registered in start() are left in place.
        removeRegisteredProducers();
    }

    /**
     * 移除注册的生产者
     */
    protected void removeRegisteredProducers() {
        // Iterates the set without clearing it afterwards, so the producers are still listed
        // locally after removal.
        for (StableFactoryProducer producer : producers) {
            StableFactoryMessageTransponder.getInstance().removeProducer(producer);
        }

    }

    /**
     * 注册StableFactory 生产者
     */
    private void registerStableFactoryProducer() {
        // The anonymous producer subscribes to the JS and CSS types only; reInject ignores any
        // other type it receives.
        registerStableFactoryProducer(new StableFactoryProducer() {

            @Override
            public void reInject(StableFactoryResourceType type) {
                if (StableFactoryResourceType.TYPE_JS.equals(type)) {
                    // The outer-instance form is needed because the call is made from inside the
                    // anonymous class, and the call re-reads both module and plugin files at that
                    // moment.
                    ServerModule.this.registerJavaScriptFiles();
                } else if (StableFactoryResourceType.TYPE_CSS.equals(type)) {
                    ServerModule.this.registerStyleFiles();
                }
            }
        }, new StableFactoryResourceType[]{StableFactoryResourceType.TYPE_JS, StableFactoryResourceType.TYPE_CSS});
    }

    private String[] getExtraJavaScriptFiles() {
        // The set is rebuilt on each call, so plugins present at re-injection time are included.
        Set<JavaScriptFileHandler> array = ExtraClassManager.getInstance().getArray("JavaScriptFileHandler");

        // A LinkedHashSet drops duplicate paths and keeps first-seen order: handlers returning [a,
        // b] then [b, c] yield [a, b, c].
        Set<String> set = new LinkedHashSet<String>();
        for (JavaScriptFileHandler handler : array) {
            set.addAll(Arrays.asList(handler.pathsForFiles()));
        }

        return set.toArray(new String[set.size()]);
    }

    private String[] getExtraCssFiles() {
        // Same merge as the script version, but for CssFileHandler plugins; for example, [x] and
        // [x, y] yield [x, y].
        Set<CssFileHandler> array = ExtraClassManager.getInstance().getArray("CssFileHandler");

        Set<String> set = new LinkedHashSet<String>();
        for (CssFileHandler handler : array) {
            set.addAll(Arrays.asList(handler.pathsForFiles()));
        }

        return set.toArray(new String[set.size()]);
    }

    /**
     * Subclasses supply these; start() reads each one once, except the script and style getters,
     * which are read again on every re-injection.
     */
    public abstract Service[] service4Register();

    public abstract WebletCreator[] webletCreator4Register();

    public abstract String[] getFiles4WebUnitTest();

    public abstract String[] getFiles4WebClient();

    public abstract String[] getChartFiles4WebClient();

    public abstract String[] getChartFiles4IEWebClient();

    public abstract String[] getCssFiles4WebClient();
}
