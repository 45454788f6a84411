@echo off
rem Waits for the running ETH Toolbox to end, then starts the updated one (version <!-- update_version -->).
timeout /t 5 /nobreak > nul
start "" "<!-- exe_path -->"
