package com.galvavex.videoeditor.date.jsonentity;

/**
 * The error part of a list answer; nothing reads it.
 */
public class ErrorEntity {
}
