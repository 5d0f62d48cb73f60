ThisBuild / scalaVersion := "2.13.12"

lazy val root = (project in file("."))
  .settings(
    name := "sample",
    libraryDependencies ++= Seq(
      "org.typelevel" %% "cats-core" % "2.10.0",
      "com.google.code.gson" % "gson" % "2.10.1",
      "org.scalatest" %% "scalatest" % "3.2.17" % Test
    )
  )
