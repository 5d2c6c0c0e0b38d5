/*
 * Starts the example application with three extra health contributors, then checks the resulting
 * health gauges. It checks them both through the Prometheus endpoint and directly in the meter
 * registry. Each test closes its context through use.
 */
package de.braretix.monitoring.metrics

import io.micrometer.core.instrument.MeterRegistry
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.springframework.boot.actuate.health.CompositeHealthContributor
import org.springframework.boot.actuate.health.Health
import org.springframework.boot.actuate.health.HealthIndicator
import org.springframework.boot.actuate.health.Status
import org.springframework.boot.builder.SpringApplicationBuilder
import org.springframework.context.annotation.Bean
import java.net.URL

/**
 * Health indicators of the tests' own: one UP, one DOWN, one composite.
 */
class Indicators {
    @Bean
    fun up() = HealthIndicator { Health.up().build() }

    @Bean
    fun down() = HealthIndicator { Health.down().build() }

    /**
     * Not itself a HealthIndicator, so the first test expects its status value 2.0 rather than its
     * inner child's UP value.
     */
    @Bean
    fun composite() = CompositeHealthContributor.fromMap(mapOf("inner" to up()))
}

/**
 * Port 0 asks for a random free port, which is later read back from the local.server.port
 * property. Caller arguments come after it and can add or override properties.
 */
fun start(vararg args: String) =
    SpringApplicationBuilder(ExampleApplication::class.java, Indicators::class.java).run("--server.port=0", *args)

class HealthMetricsTest {

    @Test
    fun `prometheus shows each component's status and the overall one`() {
        start().use {
            System.gc()
            val port = it.environment.getProperty("local.server.port")
            val text = URL("http://localhost:$port/actuator/prometheus").readText()
            // One indicator is DOWN, and DOWN ranks first in the default status order, so the
            // overall gauge shows 0.0.
            listOf(
                "app_health_status{component=\"up\"} 1.0",
                "app_health_status{component=\"down\"} 0.0",
                "app_health_status{component=\"composite\"} 2.0",
                "app_health_overall_status 0.0"
            ).forEach { line -> assertTrue(line in text, text) }
        }
    }

    @Test
    fun `status values and the overall gauge follow the configured status order`() {
        // The mapping is UP to 1.0, DOWN and OUT_OF_SERVICE to 0.0, and any other status, custom
        // ones included, to 2.0.
        assertEquals(
            listOf(1.0, 0.0, 0.0, 2.0, 2.0),
            listOf(Status.UP, Status.DOWN, Status.OUT_OF_SERVICE, Status.UNKNOWN, Status("CUSTOM")).map { it.doubleValue() }
        )
        // With order up,down, UP outranks DOWN, so the aggregate becomes UP and the overall gauge
        // reads 1.0.
        start("--management.endpoint.health.status.order=up,down").use {
            assertEquals(1.0, it.getBean(MeterRegistry::class.java).get("app_health_overall_status").gauge().value())
        }
    }
}
