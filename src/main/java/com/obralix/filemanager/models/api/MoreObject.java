/*
 * Carries one public field, moreapp; BaseApplication keeps the last such answer in its moreObject
 * field.
 */
package com.obralix.filemanager.models.api;

/**
 * The more-apps server's answer: the store path to open.
 */
public class MoreObject {
    public String moreapp;
}
