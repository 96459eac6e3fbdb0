package com.fr.stable.script;

public abstract class AbstractNameSpace implements NameSpace {
}
