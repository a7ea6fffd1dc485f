package id.quadador.cariparkir.consumer.domain.model

import id.quadador.cariparkir.consumer.domain.model.adapter.CategoryNewsAdapter

/**
 * Told of every tap on a news category row, with the row now selected.
 */
interface CellClickListener {
    fun onCellClickListener(holder: CategoryNewsAdapter.MyViewHolder, position: Int, data: CategoryNewsPromo)
}
