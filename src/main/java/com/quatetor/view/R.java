package com.quatetor.view;

public final class R {
}
