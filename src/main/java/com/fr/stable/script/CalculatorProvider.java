package com.fr.stable.script;

public interface CalculatorProvider {
}
