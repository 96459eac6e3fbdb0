/*
 * Concrete server module for the base web layer: it fills in the lists that ServerModule.start
 * consumes, such as services, script and style paths, unit-test scripts and the locale base name.
 * Its own start runs the full parent registration first and then publishes two more marked objects
 * into StableFactory.
 */
package com.fr.module;

import com.fr.general.Inter;
import com.fr.plugin.ExtraClassManager;
import com.fr.plugin.PluginCollector;
import com.fr.stable.ArrayUtils;
import com.fr.stable.bridge.StableFactory;
import com.fr.stable.fun.Service;
import com.fr.stable.web.WebletCreator;
import com.fr.web.core.A.MD;
import com.fr.web.core.A.w;

public class BaseModule extends ServerModule {

    public void start() {
        super.start();
        // These two objects are registered only after super.start has returned, so they are not
        // yet set while the parent's registration steps are running.
        StableFactory.registerMarkedObject("ExtraClassManager", ExtraClassManager.getInstance());
        StableFactory.registerMarkedObject("PluginErrorCollector", PluginCollector.getCollector());
    }

    @Override
    public Service[] service4Register() {
        // ServerModule.start appends these two services after any plugin services from
        // ExtraClassManager before handing the combined array to ReportDispatcher.
        return new Service[]{
                new w(),
                new MD()
        };
    }

    @Override
    public WebletCreator[] webletCreator4Register() {
        // An empty array makes the weblet registration loop in ServerModule.start do nothing for
        // this module.
        return new WebletCreator[0];
    }

    @Override
    public String[] getFiles4WebUnitTest() {
        // Handed to WebUnitManager by ServerModule.start; these are separate from the client
        // script list below.
        return new String[]{
                "/com/fr/web/core/js/test.jquery.base.js",
                "/com/fr/web/core/js/test.jquery.format.js",
                "/com/fr/web/core/js/test.jquery.ux.js",
                "/com/fr/web/core/js/test.widget.ux.js",
                "/com/fr/web/core/js/test.jLayout.js",
        };
    }

    @Override
    public String[] getFiles4WebClient() {
        // Registered under the "finereport.js" group ahead of any plugin-supplied scripts, and
        // passed on in the order listed here.
        return new String[]{
                "/com/fr/web/load.js",
                "/com/fr/web/core/js/events.js",
                "/com/fr/web/core/js/jquery.base.js",
                "/com/fr/web/core/js/jquery.format.js",
                "/com/fr/web/core/js/jquery.observer.js",
                "/com/fr/web/core/js/jquery.widget.js",
                "/com/fr/web/core/js/jquery.message.js",
                "/com/fr/web/core/js/jLayout.js",
                "/com/fr/web/core/js/third/jquery.sizes.js",
                "/com/fr/web/core/js/jquery.jlayout.js",
                "/com/fr/web/core/js/jquery.caretInsert.js",
                "/com/fr/web/core/js/jquery.date.js",
                "/com/fr/web/core/js/widget.layout.js",
                "/com/fr/web/core/js/jquery.tools.js",
                "/com/fr/web/core/js/jquery.watermark.js",
                "/com/fr/web/core/js/widget.container.js",
                "/com/fr/web/core/js/widget/widget.quicklist.js",
                "/com/fr/web/core/js/widget/widget.quickbutton.js",
                "/com/fr/web/core/js/widget/widget.grid.js",
                "/com/fr/web/core/js/widget/widget.quickgrid.js",
                "/com/fr/web/core/js/widget/widget.asygngrid.js",
                "/com/fr/web/core/js/core.bridge.js",
        };
    }

    @Override
    public String[] getChartFiles4WebClient() {
        // Empty, so this module adds nothing to the "finereport.chart.js" group.
        return ArrayUtils.EMPTY_STRING_ARRAY;
    }

    @Override
    public String[] getChartFiles4IEWebClient() {
        // Empty, so this module adds nothing to the "chart_ie" group.
        return ArrayUtils.EMPTY_STRING_ARRAY;
    }

    private String[] getCommonCSSFiles4WebClient() {
        // Used only by getCssFiles4WebClient; a new array is built on each call.
        return new String[]{
                "/com/fr/web/core/css/widget/basic/widget.quickgrid.css",
                "/com/fr/web/core/css/widget/basic/widget.quickbutton.css",
                "/com/fr/web/core/css/widget/basic/widget.quicklist.css",
                "/com/fr/web/core/css/widget/basic/widget.container.css",
                "/com/fr/web/core/css/widget/basic/widget.message.css"
        };
    }

    @Override
    public String[] getCssFiles4WebClient() {
        return getCommonCSSFiles4WebClient();
    }

    /**
     * A resource base path with no extension, registered last in ServerModule.start through
     * registerLocaleFile.
     */
    public String[] getLocaleFile() {
        return new String[]{"com/fr/general/locale/fr"};
    }

    /**
     * 国际化Name
     *
     * @return 返回模块名称
     */
    public String getInterNationalName() {
        // Looks up the "baseModule" key through Inter, so the name returned depends on the current
        // locale's text.
        return Inter.getLocText("baseModule");
    }
}
