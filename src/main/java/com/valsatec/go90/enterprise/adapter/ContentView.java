/*
 * The contract between the list adapters and their row views: the call through which the base
 * adapter binds a row to its item.
 */
package com.valsatec.go90.enterprise.adapter;

/**
 * A view that shows one item of an adapter. The adapters inflate the view's layout once and call
 * setContent each time the view is bound to another item.
 */
public interface ContentView<T> {

    void setContent(T content);
}
