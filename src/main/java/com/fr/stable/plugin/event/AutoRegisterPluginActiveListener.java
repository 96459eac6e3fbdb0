package com.fr.stable.plugin.event;

/**
 * A listener that registers itself with PluginChangeTransponder when it is created, for the
 * interfaces its registerInfo names; it is told when a plugin supplying one of them changes its
 * active state. Of several listeners, the higher priority is told first.
 */
public abstract class AutoRegisterPluginActiveListener {

    /**
     * registerInfo runs here before subclass fields are initialised, so it must not depend on
     * them.
     */
    public AutoRegisterPluginActiveListener() {
        PluginChangeTransponder.getInstance().register(this);
    }

    /**
     * A null return registers the listener for nothing.
     */
    protected abstract AutoRegisterPluginActiveListener.RegisterInfo registerInfo();

    public abstract void pluginActiveStateChanged(PluginChangeEvent event);

    /**
     * Compared by subtraction, so priorities must differ by less than the int range.
     */
    public abstract int priority();

    /**
     * What a listener registers for.
     */
    public static class RegisterInfo {
        private final String[] names;

        protected RegisterInfo(String[] names) {
            // A null array becomes empty, so register never iterates null.
            this.names = names == null ? new String[0] : names;
        }

        public String[] getNames() {
            return names;
        }
    }

    /**
     * Registers for the extra-class interfaces of the given names (the tag names in extra.xml).
     */
    public static class RegisterInterface extends AutoRegisterPluginActiveListener.RegisterInfo {

        public RegisterInterface(String[] interfaceNames) {
            super(interfaceNames);
        }
    }
}
