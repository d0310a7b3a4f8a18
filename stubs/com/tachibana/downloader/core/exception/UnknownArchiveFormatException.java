/* Stand-in for the in-app downloader's archive error (not the real library). */
package com.tachibana.downloader.core.exception;

public class UnknownArchiveFormatException extends Exception {
}
