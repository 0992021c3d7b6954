package com.oblatro.meridian.devtools.email;

public class EmailWrapper {
}
