package com.fr.general;

public interface Record {
}
