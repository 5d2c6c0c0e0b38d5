/*
 * Turns a health status into a gauge value: UP gives 1, DOWN and OUT_OF_SERVICE give 0, and any
 * other status gives 2.
 */
@file:JvmName("HealthMetricsKt")

package de.braretix.monitoring.metrics

import org.springframework.boot.actuate.health.Status

fun Status.doubleValue(): Double = when (this) {
    Status.DOWN -> 0.0
    Status.UP -> 1.0
    Status.OUT_OF_SERVICE -> 0.0
    Status.UNKNOWN -> 2.0
    else -> 2.0
}
