// Configures the Grails build for this web application: the output directories and WAR file name,
// Java 1.7 source and target level, copying database migration scripts into the WAR, and the
// repositories, libraries and plugins resolved for the compile, runtime, build and test scopes.
grails.project.class.dir = "target/classes"
grails.project.test.class.dir = "target/test-classes"
grails.project.test.reports.dir = "target/test-reports"
grails.project.war.file = "target/ALMDWWeb.war"

// Location for plugins. Can be set to blank, if the intention is to use "global" plugins,
// but the default behavior is to isolate the project and make it independent of globally
// installed plugins.
grails.project.plugins.dir = "./plugins"

grails.project.source.level = "1.7"
grails.project.target.level = "1.7"

// At WAR staging, grails-app/migrations is copied into WEB-INF/classes, so the migration scripts
// are on the deployed classpath.
grails.war.resources = {
	stagingDir -> copy(todir:"${stagingDir}/WEB-INF/classes"){ fileset(dir: "grails-app/migrations")}
}

// Inherits the global resolution settings and logs only warnings.
grails.project.dependency.resolution = {

	inherits('global') {
	}
	log 'warn'

	repositories {
		grailsPlugins()
		grailsHome()
		mavenRepo 'http://repo.grails.org/grails/plugins/'
		mavenRepo 'http://repo1.maven.org/maven2'

	}

	dependencies {

		// Runtime dependencies included in WAR DB drivers
		runtime 'hsqldb:hsqldb:1.8.0.10'
		// Runtime scope packages these JDBC drivers in the WAR without compiling against them.
		runtime 'sqlite-jdbc:sqlite-jdbc:3.7.2'
		runtime 'org.postgresql:postgresql:9.4.1212'
	 	runtime 'com.zenribex.licenseserver.client:lsclient:1.0'
		runtime 'com.microsoft.sqlserver.jdbc:sqljdbc42:4.2'
		runtime 'oracle.jdbc:ojdbc6:6.0'
		
		// Diff-ing tool
        	compile 'org.badiff:badiff:1.1.3'
		compile 'com.google.code.gson:gson:2.2.4'
		compile group: 'org.springframework', name: 'spring-aop', version: '4.1.9.RELEASE'
		compile group: 'org.springframework', name: 'spring-expression', version: '4.1.9.RELEASE'
		// essentials commons lib
		compile group: 'commons-io', name: 'commons-io', version: '2.6'
		// script engine
		compile group: 'org.mozilla', name: 'rhino', version: '1.7.11'

		runtime group: 'org.apache.commons', name: 'commons-logging', version: '1.1.1'

		test "org.hamcrest:hamcrest-all:1.3"
	}

	plugins {
		runtime ":hibernate4:4.3.10"

		runtime ":database-migration:1.4.0"

		runtime ":resources:1.2.8"
		runtime ":zipped-resources:1.0.1"
		runtime ":cached-resources:1.1"
		runtime ":cache-headers:1.1.7"

		compile ":uglify-js-minified-resources:0.1.1"
		
        compile ":quartz:1.0.1"
		
		// Build scope keeps Tomcat available for running locally but leaves it out of the WAR.
		build ":tomcat:7.0.70"

		compile "org.grails.plugins:debug:1.0.2"
	}
}
