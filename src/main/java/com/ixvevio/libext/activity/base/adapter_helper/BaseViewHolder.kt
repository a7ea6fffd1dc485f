/*
 * Base holder for RecyclerView rows: subclasses fill the view from one item of type T, its
 * position and the whole list.
 */
package com.ixvevio.libext.activity.base.adapter_helper

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import java.util.ArrayList

abstract class BaseViewHolder<T>(itemView: View) :
    RecyclerView.ViewHolder(itemView) {
    abstract fun bind(item: T, position: Int, mDataSet: ArrayList<T>)
}
