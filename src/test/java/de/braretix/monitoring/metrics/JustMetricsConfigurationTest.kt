/*
 * Each case switches off one of the two preconditions, health web exposure or Prometheus export.
 * It then checks that no HealthMetrics bean is created and that the overall gauge is absent.
 */
package de.braretix.monitoring.metrics

import io.micrometer.core.instrument.MeterRegistry
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.params.ParameterizedTest
import org.junit.jupiter.params.provider.ValueSource

class JustMetricsConfigurationTest {

    @ParameterizedTest
    @ValueSource(strings = ["endpoints.web.exposure.exclude=health", "prometheus.metrics.export.enabled=false"])
    fun `no gauge unless health is exposed over the web and prometheus export is on`(property: String) {
        start("--management.$property").use {
            assertTrue(it.getBeansOfType(HealthMetrics::class.java).isEmpty())
            // find returns null rather than throwing when no meter matches, so assertNull can
            // check the gauge's absence.
            assertNull(it.getBean(MeterRegistry::class.java).find("app_health_overall_status").gauge())
        }
    }
}
