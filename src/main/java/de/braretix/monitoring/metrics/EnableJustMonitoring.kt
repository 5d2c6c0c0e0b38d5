package de.braretix.monitoring.metrics

import org.springframework.context.annotation.Import

/**
 * Annotation to trigger metrics generation
 */
@Target(AnnotationTarget.ANNOTATION_CLASS, AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
@Import(JustMetricsConfiguration::class)
annotation class EnableJustMonitoring
