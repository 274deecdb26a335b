package com.beldator.kai

import app.flow.FlowMarkers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import pipeline.Pipelines

class FlowOperatorsTest {
    /** A null start value is held as the sentinel and read back as null. */
    @Test
    fun stateFlowStartsAtNull() {
        val state = FlowMarkers.wrap(null)
        assertNull(state.value)
        state.value = "x"
        assertEquals("x", runBlocking { state.take(1).toList() }.single())
    }

    /** Stopping early cancels a consumed channel and leaves the rest of a borrowed one to read. */
    @Test
    fun collectFromConsumesOnlyWhenAsked() = runBlocking {
        for (consume in listOf(true, false)) {
            val channel = Channel<Int>(2).apply { send(1); send(2) }
            assertEquals(listOf(1), flow { Pipelines.collectFrom(this, channel, consume) }.take(1).toList())
            if (consume) assertTrue(channel.isClosedForReceive) else assertEquals(2, channel.receive())
        }
    }
}
