package com.fr.page;

/**
 * Declares no members; implementations are recognised by type alone.
 */
public interface PaperSettingProvider {
}
