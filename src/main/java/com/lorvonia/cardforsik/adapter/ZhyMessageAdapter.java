/*
 * Specialises the library's CommonAdapter to Message2 items, adding nothing.
 */
package com.lorvonia.cardforsik.adapter;

import com.lorvonia.cardforsik.model.Message2;
import com.zhy.adapter.recyclerview.CommonAdapter;

public class ZhyMessageAdapter extends CommonAdapter<Message2> {
}
