<?xml version="1.0" encoding="ISO-8859-1" ?>
<!DOCTYPE helpset PUBLIC "-//Sun Microsystems Inc.//DTD JavaHelp HelpSet Version 2.0//EN" "http://java.sun.com/products/javahelp/helpset_2_0.dtd">
<!-- Help set of the management console (management.console.Console finds it as "jhelpset"). -->
<helpset version="2.0">
  <title>Management Console Help</title>
  <maps>
    <homeID>console</homeID>
    <mapref location="consolehelp/jhelpmap.jhm"/>
  </maps>
  <view>
    <name>TOC</name>
    <label>Contents</label>
    <type>javax.help.TOCView</type>
    <data>consolehelp/jhelptoc.xml</data>
  </view>
</helpset>
