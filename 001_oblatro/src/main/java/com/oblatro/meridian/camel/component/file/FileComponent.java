package com.oblatro.meridian.camel.component.file;

public class FileComponent {
}
