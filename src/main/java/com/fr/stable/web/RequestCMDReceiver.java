package com.fr.stable.web;

public interface RequestCMDReceiver {
}
