package com.fr.base;

public class Parameter {
}
