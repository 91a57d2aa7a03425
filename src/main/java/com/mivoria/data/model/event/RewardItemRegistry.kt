package com.mivoria.data.model.event

class RewardItemRegistry {

    companion object {
        /**
         * Held in the companion, so every build call appends to one list shared by all instances.
         */
        private val items = mutableListOf<ActivityItem>()

        fun build(event: ActivityGroup?): RewardItemRegistry {
            val reg = RewardItemRegistry()
            // 只收录 group 为 9 且序号小于 9 的条目
            event?.items?.forEach{
                if (it.group == 9) {
                    val index = it.sequence
                    if (index < 9) {
                        // Inserts at sequence, shifting later entries, so sequence must not exceed
                        // the current size.
                        items.add(index, it)
                    }
                }
            }
            return reg
        }
    }

    fun getItem(position: Int) : ActivityItem {
        return items[position]
    }
}
