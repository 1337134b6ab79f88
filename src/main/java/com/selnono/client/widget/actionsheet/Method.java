/*
 * Holds the one-argument callback interface that ActionSheet calls with the chosen index.
 */
package com.selnono.client.widget.actionsheet;

/**
 * Callback types of the action sheet.
 */
public class Method {

	public interface Action1<T> {
		void invoke(T t);
	}
}
