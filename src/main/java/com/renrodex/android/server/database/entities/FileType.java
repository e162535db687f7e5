/*
 * Two kinds of saved file; renaming a constant changes the text stored in file_type.
 */
package com.renrodex.android.server.database.entities;

/**
 * Kind of a saved file. Stored by name in the file_type column.
 */
public enum FileType {
    IMAGE,
    VIDEO
}
