/*
 * Publishes application health as Micrometer gauges: one overall gauge plus one gauge per health
 * contributor, tagged with the contributor's name. The gauges are registered once in the
 * constructor, but each read calls getHealth again, so the values follow the current health.
 * Statuses are turned into numbers by doubleValue.
 */
package de.braretix.monitoring.metrics

import io.micrometer.core.instrument.Gauge
import io.micrometer.core.instrument.MeterRegistry
import org.springframework.boot.actuate.health.HealthContributor
import org.springframework.boot.actuate.health.HealthContributorRegistry
import org.springframework.boot.actuate.health.HealthEndpointGroups
import org.springframework.boot.actuate.health.HealthIndicator
import org.springframework.boot.actuate.health.Status
import org.springframework.boot.actuate.health.StatusAggregator

/**
 * holds metrics on application health status
 */
class HealthMetrics(
    meterRegistry: MeterRegistry,
    private val registry: HealthContributorRegistry,
    groups: HealthEndpointGroups
) {

    private val statusAggregator: StatusAggregator = groups.primary.statusAggregator

    init {
        Gauge.builder("app_health_overall_status", meterRegistry) {
            getOverallStatus().doubleValue()
        }.register(meterRegistry)

        // The contributor set is read only here, so contributors added later get no gauge.
        // strongReference keeps each contributor reachable through its gauge.
        registry.toSet().forEach {
            Gauge.builder("app_health_status", it) { contributor ->
                getStatus(contributor.contributor).doubleValue()
            }.strongReference(true).tag("component", it.name).register(meterRegistry)
        }
    }

    private fun getStatus(contributor: HealthContributor): Status {
        // Composite contributors are not HealthIndicators, so they report UNKNOWN, which reads as
        // 2.0.
        return when (contributor) {
            is HealthIndicator ->
                contributor.getHealth(false).status

            else -> Status.UNKNOWN
        }
    }

    private fun getOverallStatus(): Status {
        val indicators = registry.toSet()
            .map { it.contributor }
            .filterIsInstance<HealthIndicator>()
        val statuses = indicators.map { it.getHealth(false).status }
            .toSet()
        return statusAggregator.getAggregateStatus(statuses)
    }

}
