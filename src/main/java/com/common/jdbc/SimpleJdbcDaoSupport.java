/*
 * Before the Spring JDBC template is set up, scans the configured packages for classes annotated
 * with javax.persistence.Entity and hands their names to OpenJPA's MappingTool, which connects
 * using the jdbc.* properties injected into the fields. initTemplateConfig runs createJdbcInit
 * first and only then the parent's setup. createJdbcInit collects the class names and mapping runs
 * the tool with them. packageNames must be set before initialization; with the default empty array
 * no classes are found and the tool gets no class names.
 */
package com.common.jdbc;

import java.io.IOException;
import java.sql.SQLException;
import java.util.HashSet;
import java.util.Set;

import javax.persistence.Entity;

import org.apache.openjpa.jdbc.conf.JDBCConfiguration;
import org.apache.openjpa.jdbc.conf.JDBCConfigurationImpl;
import org.apache.openjpa.jdbc.meta.MappingTool;
import org.apache.openjpa.lib.conf.Configurations;
import org.apache.openjpa.lib.util.Options;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.context.annotation.ClassPathScanningCandidateComponentProvider;
import org.springframework.core.type.filter.AnnotationTypeFilter;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcDaoSupport;

public class SimpleJdbcDaoSupport extends NamedParameterJdbcDaoSupport {
	/**
	 * Empty by default, so nothing is scanned unless packages are configured.
	 */
	private String[] packageNames = new String[0];

	public String[] getPackageNames() {
		return packageNames;
	}

	public void setPackageNames(String[] packageNames) {
		this.packageNames = packageNames;
	}

	private static final Logger log = LoggerFactory.getLogger(SimpleJdbcDaoSupport.class);
	/**
	 * false turns off the default component filters, so only the Entity filter added later selects
	 * classes.
	 */
	private ClassPathScanningCandidateComponentProvider provider = new ClassPathScanningCandidateComponentProvider(false);

	@Value("${jdbc.password}")
	private String password;

	@Value("${jdbc.username}")
	private String username;

	@Value("${jdbc.url}")
	private String url;
	@Value("${jdbc.driverClassName}")
	private String driverClassName;

	@Override
	protected void initTemplateConfig() {
		createJdbcInit();
		super.initTemplateConfig();
	}

	private void createJdbcInit() {

		log.info("开始初始化数据库表信息--------------");

		AnnotationTypeFilter typeFilter = new AnnotationTypeFilter(Entity.class);
		provider.addIncludeFilter(typeFilter);

		// Candidates from all packages are gathered into one set before names are extracted.
		Set<BeanDefinition> beanDefinitions = new HashSet<BeanDefinition>();
		for (String packageName : getPackageNames()) {
			beanDefinitions.addAll(provider.findCandidateComponents(packageName));
		}
		String[] classNameArr = new String[beanDefinitions.size()];
		int i = 0;
		for (BeanDefinition beanDefinition : beanDefinitions) {
			classNameArr[i] = beanDefinition.getBeanClassName();
			i++;
		}
		mapping(classNameArr);
		log.info("数据化信息初始完毕--------------");
	}

	private void mapping(String[] classArr) {

		Options opts = new Options();
		// setFromCmdLine moves leading "-flag value" pairs into opts and returns the remaining
		// arguments; the class names become args.
		final String[] args = opts.setFromCmdLine(classArr);

		Configurations.runAgainstAllAnchors(opts, new Configurations.Runnable() {
			@Override
			public boolean run(Options opts) throws IOException, SQLException {
				// Each run builds its own configuration from the injected URL, driver and
				// credentials.
				JDBCConfiguration conf = new JDBCConfigurationImpl();
				conf.setConnectionDriverName(driverClassName);
				conf.setConnectionURL(url);
				conf.setConnectionPassword(password);
				conf.setConnectionUserName(username);
				try {
					return MappingTool.run(conf, args, opts);
				} finally {
					conf.close();
				}
			}
		});
	}

}
