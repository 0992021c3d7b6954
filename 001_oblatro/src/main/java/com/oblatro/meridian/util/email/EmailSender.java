package com.oblatro.meridian.util.email;

public class EmailSender {
}
