/*
 * Example Spring Boot application with just-monitoring enabled, which the tests start to check the
 * health gauges it exports.
 */
package de.braretix.monitoring.metrics

import org.springframework.boot.autoconfigure.SpringBootApplication
import org.springframework.boot.runApplication

/**
 * Example application that uses the library: `mvn spring-boot:test-run`
 */
@SpringBootApplication
@EnableJustMonitoring
open class ExampleApplication

fun main(args: Array<String>) {
    runApplication<ExampleApplication>(*args)
}
