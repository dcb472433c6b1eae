// Stands in for com.zhy:base-rvadapter (not served): com.zhy.adapter.recyclerview.CommonAdapter,
// only as the type that adapter.ZhyMessageAdapter (empty, used nowhere) extends.
package com.zhy.adapter.recyclerview;

/**
 * A list adapter for items of type T.
 */
public class CommonAdapter<T> {
}
