/*
 * Spring configuration imported by EnableJustMonitoring that creates the HealthMetrics bean. The
 * MeterRegistry, HealthContributorRegistry and HealthEndpointGroups it needs are injected from the
 * Spring context.
 */
package de.braretix.monitoring.metrics

import io.micrometer.core.instrument.MeterRegistry
import org.springframework.boot.actuate.autoconfigure.endpoint.condition.ConditionalOnAvailableEndpoint
import org.springframework.boot.actuate.autoconfigure.endpoint.expose.EndpointExposure
import org.springframework.boot.actuate.autoconfigure.metrics.export.ConditionalOnEnabledMetricsExport
import org.springframework.boot.actuate.health.HealthContributorRegistry
import org.springframework.boot.actuate.health.HealthEndpoint
import org.springframework.boot.actuate.health.HealthEndpointGroups
import org.springframework.context.annotation.Bean

/**
 * spring config for metrics configuration
 */
open class JustMetricsConfiguration {

    /**
     * The bean exists only when the health endpoint is exposed over the web and Prometheus metrics
     * export is enabled. Otherwise no health gauges are registered.
     */
    @Bean
    @ConditionalOnAvailableEndpoint(endpoint = HealthEndpoint::class, exposure = [EndpointExposure.WEB])
    @ConditionalOnEnabledMetricsExport("prometheus")
    fun healthMetrics(
        meterRegistry: MeterRegistry,
        registry: HealthContributorRegistry,
        groups: HealthEndpointGroups
    ): HealthMetrics {
        return HealthMetrics(meterRegistry, registry, groups)
    }
}
