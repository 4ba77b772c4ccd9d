package com.utility.ad.common;

/**
 * Ad settings that AdReporter.getAdSettings() hands out; no setting is defined yet.
 */
public class AdSettings {
}
