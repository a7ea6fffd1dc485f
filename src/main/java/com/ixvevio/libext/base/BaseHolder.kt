/*
 * Base ViewHolder that inflates layoutId against parent without attaching it, and uses the result
 * as itemView.
 */
package com.ixvevio.libext.base

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

@Suppress("LeakingThis")
open class BaseHolder(layoutId:Int,parent:ViewGroup?) : RecyclerView.ViewHolder(LayoutInflater.from(parent?.context).inflate(layoutId,parent,false))
