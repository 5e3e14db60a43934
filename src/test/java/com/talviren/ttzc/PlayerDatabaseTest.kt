package com.talviren.ttzc

import com.quatebex.gen.PlayerBeanManager
import com.talviren.ttzc.TestSupport.player
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class PlayerDatabaseTest {

    @Test
    fun savedPlayersAreFoundByIdTeamAndName() {
        val manager = PlayerBeanManager(RuntimeEnvironment.getApplication())
        val base = System.nanoTime().toString()
        // As MainActivity stores them: a new id through savePlayer, a stored id through insertPlayer.
        assertTrue(manager.savePlayer(player("$base-1", "詹姆斯", "LeBron James", "$base-t1")))
        assertTrue(manager.savePlayer(player("$base-2", "戴维斯", "Anthony Davis", "$base-t1")))
        assertTrue(manager.savePlayer(player("$base-3", "库里", "Stephen Curry", "$base-t2")))
        assertTrue(manager.savePlayer(player("$base-4", "JJ雷迪克", "JJ Redick", "$base-t2")))
        assertTrue(manager.insertPlayer(player("$base-1", "勒布朗", "LeBron James", "$base-t1")))
        // A duplicate id through savePlayer reports false instead of throwing.
        assertFalse(manager.savePlayer(player("$base-3", "x", "y", "$base-t2")))

        assertEquals("勒布朗", manager.loadById("$base-1").cnName)
        assertEquals((1..4).map { "$base-$it" }, manager.loadAll().map { it.id }.filter { it.startsWith(base) }.sorted())
        assertEquals(listOf("$base-1", "$base-2"), manager.loadByTeamId("$base-t1").map { it.id }.sorted())
        assertEquals(listOf("$base-3"), manager.loadByName("%库%").filter { it.id.startsWith(base) }.map { it.id })
        // A cn match comes before an en match stored earlier; one matching both appears once.
        assertEquals(listOf("$base-4", "$base-1"), manager.loadByName("%J%").filter { it.id.startsWith(base) }.map { it.id })
        assertEquals(listOf("$base-3"), manager.loadByName("%Curry%").filter { it.id.startsWith(base) }.map { it.id })
    }
}
