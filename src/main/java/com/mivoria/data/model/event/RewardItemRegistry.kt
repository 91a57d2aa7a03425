package com.mivoria.data.model.event

class RewardItemRegistry {

    companion object {
        /**
         * Held in the companion, so every build call refills one list shared by all instances.
         */
        private val items = mutableListOf<ActivityItem>()

        fun build(event: ActivityGroup?): RewardItemRegistry {
            val reg = RewardItemRegistry()
            items.clear()
            // 只收录 group 为 9 且序号小于 9 的条目
            event?.items?.forEach{
                if (it.group == 9) {
                    val index = it.sequence
                    if (index < 9) {
                        items.add(it)
                    }
                }
            }
            // Position follows sequence, whatever order the items arrive in.
            items.sortBy { it.sequence }
            return reg
        }
    }

    fun getItem(position: Int) : ActivityItem {
        return items[position]
    }
}
