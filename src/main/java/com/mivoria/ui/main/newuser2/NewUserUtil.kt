/*
 * Saves and reads a flag for whether the user is in the new-user sequence, through one shared
 * datastore repository.
 */
package com.mivoria.ui.main.newuser2

import com.mivoria.application.LuckyApplication
import com.mivoria.data.datastore.DatastoreRepository
import kotlinx.coroutines.runBlocking

object NewUserUtil {

    private val repository = DatastoreRepository(LuckyApplication.getContext())

    @JvmStatic
    fun saveIsInNewUserSequence(isInNewUser: Boolean) {
        // Blocks the calling thread until the repository write inside has completed.
        runBlocking {
            repository.setIsInNewUserSequence(isInNewUser)
        }
    }

    @JvmStatic
    fun isInNewUser(): Boolean = repository.getIsInNewUserSequenceBlocking()
}
